/*
 * Looks up a single party entry by its id.
 */
package com.lc.ibps.api.org.service;

import com.lc.ibps.api.base.model.PartyEntity;

public interface IPartyOrgService {

	PartyEntity getById(String id);
}
