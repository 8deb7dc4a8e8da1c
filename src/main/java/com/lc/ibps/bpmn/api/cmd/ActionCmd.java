/*
 * Marker type for the workflow commands that BpmnContextUtil stores per process instance.
 */
package com.lc.ibps.bpmn.api.cmd;

public interface ActionCmd {
}
