package com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup;

/**
 * The group a workflow state belongs to: not started, in progress, done, or put aside.
 */
public enum STATE_statusgroup implements com.welvoza.server.core.ICockpitEnum {
	OPEN, INPROGRESS, COMPLETED, DEFERRED;

	/** The key of the label (messages*.properties) of this value, e.g. state_statusgroup_OPEN. */
	@Override
	public String getLabelKey() {
		return "state_statusgroup_" + name();
	}
}
