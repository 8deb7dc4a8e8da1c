/*
 * Keeps a map per thread from process instance id to the command acting on that instance. A
 * command set on one thread is not seen by other threads, and setting the same id again replaces
 * the earlier command.
 */
package com.lc.ibps.bpmn.api.context;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;

import java.util.HashMap;
import java.util.Map;

public class BpmnContextUtil {

	private static final ThreadLocal<Map<String, ActionCmd>> ACTION_CMDS = ThreadLocal.withInitial(HashMap::new);

	public static ActionCmd getActionCmd(String instId) {
		return ACTION_CMDS.get().get(instId);
	}

	public static void setActionCmd(String instId, ActionCmd cmd) {
		ACTION_CMDS.get().put(instId, cmd);
	}
}
