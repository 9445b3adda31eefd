/*
 * An absence entry: it inherits the time range, owner assignment and state group from the
 * attendance base class and adds a lazy link to its reason. The named queries declared here list
 * absences for a set of owner assignments. Three of them are limited to a window on the start
 * time, and one drops entries in excluded state groups.
 */
package com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absence;

import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absencereason.TIMETRACKING_AbsenceReason;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendancebase.TIMETRACKING_AttendanceBase;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_absence.ITIMETRACKING_Absence;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_absencereason.ITIMETRACKING_AbsenceReason;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * An absence of an employee (vacation, sick leave, public holiday …) for a time range, with its reason.
 */
@NamedQueries({
		// All four queries compare only the start time workrangeRangeFrom, with inclusive bounds,
		// so an absence that starts before the window but reaches into it is not returned, and all
		// four sort by start. Here the null check matters: NOT IN on a null state group is not
		// true, so without it entries with no state group would be dropped. The second query is
		// the same without the state filter, the third has no time window, and the fourth takes
		// explicit bounds.
		@NamedQuery(name = "timetracking_Attendance.openAbsenceEntries", query = "SELECT e FROM TIMETRACKING_Absence e WHERE e.secownerassignment IN (:myAssignments) AND e.workrangeRangeFrom >= :date0am AND e.workrangeRangeFrom <= :date12pm AND (e.currentstategroup IS NULL OR e.currentstategroup NOT IN (:notInStateGroups)) ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Absence.myDayEntries", query = "SELECT e FROM TIMETRACKING_Absence e WHERE e.secownerassignment IN (:myAssignments) AND e.workrangeRangeFrom >= :date0am AND e.workrangeRangeFrom <= :date12pm ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Absence.entriesForAssignments", query = "SELECT e FROM TIMETRACKING_Absence e WHERE e.secownerassignment IN (:assignments) ORDER BY e.workrangeRangeFrom"),
		@NamedQuery(name = "timetracking_Absence.entriesForAssignmentsRange", query = "SELECT e FROM TIMETRACKING_Absence e WHERE e.secownerassignment IN (:assignments) AND e.workrangeRangeFrom >= :workTimeRangeFrom AND e.workrangeRangeFrom <= :workTimeRangeTo ORDER BY e.workrangeRangeFrom")
})
@Entity
public class TIMETRACKING_Absence extends TIMETRACKING_AttendanceBase implements ITIMETRACKING_Absence {

	private static final long serialVersionUID = 1L;

	// Lazy: the reason is fetched only when it is accessed.
	@ManyToOne(fetch = FetchType.LAZY)
	private TIMETRACKING_AbsenceReason absenceReason;

	public TIMETRACKING_Absence() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TIMETRACKING_Absence(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public TIMETRACKING_AbsenceReason getAbsenceReason() {
		return absenceReason;
	}

	@Override
	public void setAbsenceReason(ITIMETRACKING_AbsenceReason absenceReason) {
		// Casts the facade to the entity class: other implementations throw ClassCastException,
		// and null clears the reason.
		this.absenceReason = (TIMETRACKING_AbsenceReason) absenceReason;
	}

	@Override
	public String getAbsenceReasonId() {
		// Null-safe: null when no reason is linked.
		return absenceReason != null ? absenceReason.getId() : null;
	}
}
