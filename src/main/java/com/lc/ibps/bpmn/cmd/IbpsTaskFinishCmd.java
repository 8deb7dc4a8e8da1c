/*
 * Immutable task-finish command that carries the chosen action name, such as agree or reject.
 */
package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;

public class IbpsTaskFinishCmd implements ActionCmd {

	private final String actionName;

	public IbpsTaskFinishCmd(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}
}
