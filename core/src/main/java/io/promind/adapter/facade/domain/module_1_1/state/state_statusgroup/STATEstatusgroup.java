package io.promind.adapter.facade.domain.module_1_1.state.state_statusgroup;

/**
 * The group of a workflow state as a client sees it (the same names as STATE_statusgroup).
 */
public enum STATEstatusgroup {
	OPEN, INPROGRESS, COMPLETED, DEFERRED;
}
