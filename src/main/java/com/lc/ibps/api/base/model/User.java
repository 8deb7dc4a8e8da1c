/*
 * Bean for a user; AccountCurrentContext fills it through BeanPropertyRowMapper, so its SQL
 * aliases userId, account and fullname must keep these property names.
 */
package com.lc.ibps.api.base.model;

public class User {

	private String userId;
	private String account;
	private String fullname;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
}
