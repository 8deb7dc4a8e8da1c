/*
 * Finds the process instance with a given business key, or returns null.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

public interface BpmProcInstService {

	IBpmProcInst getInfoByBizKey(String bizKey);
}
