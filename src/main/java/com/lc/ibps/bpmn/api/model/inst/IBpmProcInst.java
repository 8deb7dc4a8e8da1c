/*
 * A process instance seen only through its id; it has one method, so a lambda can implement it.
 */
package com.lc.ibps.bpmn.api.model.inst;

public interface IBpmProcInst {

	String getId();
}
