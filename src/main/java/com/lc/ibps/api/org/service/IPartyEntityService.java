/*
 * Looks up party entries by alias or by id, limited to one party type.
 */
package com.lc.ibps.api.org.service;

import com.lc.ibps.api.base.model.PartyEntity;

public interface IPartyEntityService {

	String getByAliasPartyTypeJson(String alias, String partyType);

	PartyEntity getByIdPartyType(String id, String partyType);
}
