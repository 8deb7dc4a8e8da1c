/*
 * Gives a user's main position and all of the user's positions as JSON text.
 */
package com.lc.ibps.api.org.service;

public interface IPartyPositionService {

	String getMainPostByUserId(String userId);

	String findByUserId(String userId);
}
