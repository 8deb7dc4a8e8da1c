/*
 * Serves all three party interfaces from one SQL helper. The helper selects ID_, NAME_ and PATH_
 * from PARTY_ENTITY, appends a join or where clause given by the caller, and binds the arguments.
 * Single lookups take the first row. The JSON variants turn that row into an object string, or ""
 * when no row matches. findByUserId returns every position linked through PARTY_USER_POS as a JSON
 * array.
 */
package com.lc.ibps.org.party.service;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.api.org.service.IPartyPositionService;

import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class PartyServiceImpl implements IPartyEntityService, IPartyOrgService, IPartyPositionService {

	@Resource
	private JdbcTemplate jdbcTemplate;

	public String getByAliasPartyTypeJson(String alias, String partyType) {
		return firstJson(query("where e.ALIAS_=? and e.PARTY_TYPE_=?", alias, partyType));
	}

	public PartyEntity getByIdPartyType(String id, String partyType) {
		List<PartyEntity> list = query("where e.ID_=? and e.PARTY_TYPE_=?", id, partyType);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Fixes the type to org, so an id that belongs to a position returns null.
	 */
	public PartyEntity getById(String id) {
		return getByIdPartyType(id, PartyType.ORG.getValue());
	}

	public String getMainPostByUserId(String userId) {
		// Only the link flagged IS_MAIN_ counts; other positions the user holds are ignored.
		return firstJson(query("join PARTY_USER_POS p on p.POS_ID_=e.ID_ where p.USER_ID_=? and p.IS_MAIN_", userId));
	}

	public String findByUserId(String userId) {
		// A user with no positions gives "[]".
		return JSONArray.fromObject(query("join PARTY_USER_POS p on p.POS_ID_=e.ID_ where p.USER_ID_=?", userId)).toString();
	}

	private String firstJson(List<PartyEntity> list) {
		// Returns "" rather than null when there are no rows.
		return list.isEmpty() ? "" : JSONObject.fromObject(list.get(0)).toString();
	}

	private List<PartyEntity> query(String where, Object... args) {
		// The aliases id, name and path must match PartyEntity's properties, or
		// BeanPropertyRowMapper leaves those properties unset.
		return jdbcTemplate.query("select e.ID_ id, e.NAME_ name, e.PATH_ path from PARTY_ENTITY e " + where, new BeanPropertyRowMapper<>(PartyEntity.class), args);
	}
}
