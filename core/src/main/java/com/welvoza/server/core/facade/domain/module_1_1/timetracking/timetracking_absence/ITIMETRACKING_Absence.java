package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_absence;

import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absencereason.TIMETRACKING_AbsenceReason;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_absencereason.ITIMETRACKING_AbsenceReason;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;

/**
 * An absence of an employee (vacation, sick leave, public holiday …) for a time range, with its reason.
 */
public interface ITIMETRACKING_Absence extends ITIMETRACKING_Attendance {

	TIMETRACKING_AbsenceReason getAbsenceReason();

	void setAbsenceReason(ITIMETRACKING_AbsenceReason absenceReason);

	String getAbsenceReasonId();
}
