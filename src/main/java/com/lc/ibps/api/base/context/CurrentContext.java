/*
 * Exposes the signed-in user, that user's id and that user's organization.
 */
package com.lc.ibps.api.base.context;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;

public interface CurrentContext {

	User getCurrentUser();

	String getCurrentUserId();

	PartyEntity getCurrentOrg();
}
