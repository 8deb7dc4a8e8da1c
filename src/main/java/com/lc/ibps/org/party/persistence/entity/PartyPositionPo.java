/*
 * Converts JSON text into position beans; an empty or null string, which PartyServiceImpl returns
 * when nothing matches, gives null instead of a parse failure.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class PartyPositionPo extends PartyEntity {

	public static PartyPositionPo fromJsonString(String json) {
		if (StringUtil.isEmpty(json)) return null;
		return (PartyPositionPo) JSONObject.toBean(JSONObject.fromObject(json), PartyPositionPo.class);
	}

	@SuppressWarnings("unchecked")
	public static List<PartyPositionPo> fromJsonArrayString(String json) {
		// Each array element is mapped to a PartyPositionPo through json-lib's bean conversion.
		return (List<PartyPositionPo>) JSONArray.toCollection(JSONArray.fromObject(json), PartyPositionPo.class);
	}
}
