package com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup;

/**
 * The group a workflow state belongs to: not started, in progress, done, or put aside.
 */
public enum STATE_statusgroup {
	OPEN, INPROGRESS, COMPLETED, DEFERRED;
}
