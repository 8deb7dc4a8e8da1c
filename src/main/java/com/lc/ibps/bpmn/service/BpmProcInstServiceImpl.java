/*
 * Looks up BPM_INST by business key and returns the first matching ID_ as an IBpmProcInst, or null
 * when no row matches.
 */
package com.lc.ibps.bpmn.service;

import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;

public class BpmProcInstServiceImpl implements BpmProcInstService {

	@Resource
	private JdbcTemplate jdbcTemplate;

	public IBpmProcInst getInfoByBizKey(String bizKey) {
		List<String> ids = jdbcTemplate.queryForList("select ID_ from BPM_INST where BIZ_KEY_=?", String.class, bizKey);
		// The lambda captures the list, so getId returns the stored id without running another
		// query.
		return ids.isEmpty() ? null : () -> ids.get(0);
	}
}
