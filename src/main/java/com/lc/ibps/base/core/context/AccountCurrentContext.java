/*
 * Implements CurrentContext by keeping only an account name and reading everything else from the
 * database again on every call, so a new signIn affects the very next lookup. Until signIn runs,
 * the account is null and matches no row, so the user, user id and org all come back null, as they
 * do for an unknown account. getCurrentOrg reads the user's ORG_ID_ and passes it to
 * partyOrgService, so the result is also null when that service finds no org for the id.
 */
package com.lc.ibps.base.core.context;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyOrgService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Sign-in stand-in: the current user is the one whose account was named with signIn, with no password.
 */
public class AccountCurrentContext implements CurrentContext {

	@Resource
	private JdbcTemplate jdbcTemplate;

	@Resource
	private IPartyOrgService partyOrgService;

	/**
	 * A plain instance field, so one sign-in is shared by every caller of this bean and is not
	 * kept per thread.
	 */
	private String account;

	public void signIn(String account) {
		this.account = account;
	}

	public User getCurrentUser() {
		List<User> users = jdbcTemplate.query("select ID_ userId, ACCOUNT_ account, FULLNAME_ fullname from PARTY_USER where ACCOUNT_=?", new BeanPropertyRowMapper<>(User.class), account);
		return users.isEmpty() ? null : users.get(0);
	}

	public String getCurrentUserId() {
		User user = getCurrentUser();
		return user == null ? null : user.getUserId();
	}

	public PartyEntity getCurrentOrg() {
		List<String> orgIds = jdbcTemplate.queryForList("select ORG_ID_ from PARTY_USER where ACCOUNT_=?", String.class, account);
		return orgIds.isEmpty() ? null : partyOrgService.getById(orgIds.get(0));
	}
}
