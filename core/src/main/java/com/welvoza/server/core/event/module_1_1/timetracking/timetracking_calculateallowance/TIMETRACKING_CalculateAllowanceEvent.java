package com.welvoza.server.core.event.module_1_1.timetracking.timetracking_calculateallowance;

import org.springframework.context.ApplicationEvent;

import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;

/**
 * Asks for the daily allowance of a time tracking entry, or the work time of an attendance, to be
 * calculated; the source is the entry or attendance.
 */
public class TIMETRACKING_CalculateAllowanceEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public TIMETRACKING_CalculateAllowanceEvent(Object source) {
		super(source);
	}

	/** Published by the framework when such an object is saved. */
	public TIMETRACKING_CalculateAllowanceEvent(ITIMETRACKING_Attendance source) {
		super(source);
	}
}
