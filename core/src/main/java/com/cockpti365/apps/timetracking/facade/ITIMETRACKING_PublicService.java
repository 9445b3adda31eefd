/*
 * Declares the time-tracking operations that callers reach through the public service contract,
 * which it extends. There are three kinds: list queries over a date range and a list of
 * organization assignments, actions that return a CockpitHttpResponse wrapping an adapter-side
 * ITIMETRACKINGEntry, and status lookups for one employee or assignment. The interface has no
 * state, no default methods and no required call order, so all behaviour comes from its
 * implementations.
 */
package com.cockpti365.apps.timetracking.facade;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;

import io.promind.adapter.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKINGEntry;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.timetracking.CockpitTimetrackingStatus;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The time tracking of the signed-in user and of employees (bean timetracking_PublicService): clocking
 * in and out, task entries, absences, labor contract details, attendance lists and the clocking status.
 */
public interface ITIMETRACKING_PublicService extends ICockpitPublicService {

	/**
	 * Takes the date range, the assignments to cover and a list of status groups passed as
	 * notInStateGroup; the WithAbsence variant below has exactly the same parameters.
	 */
	List<ITIMETRACKING_Attendance> getCurrentAttendanceEntries(Date dateFrom, Date dateUntil, List<IORGANIZATION_Assignment> assignments,
			List<STATE_statusgroup> notInStateGroup);

	List<ITIMETRACKING_Attendance> getCurrentAttendanceEntriesWithAbsence(Date dateFrom, Date dateUntil, List<IORGANIZATION_Assignment> assignments,
			List<STATE_statusgroup> notInStateGroup);

	List<ITIMETRACKING_Entry> getPersonalTimetrackingEntries(Date dateFrom, Date dateUntil);

	/**
	 * Both overloads return the details as a map inside a response. The second adds an int hour.
	 * timestampStart is typed Object, so the compiler does not check what callers pass.
	 */
	CockpitHttpResponse<Map<String, Object>> getLaborContractDetails(String forId, Object timestampStart);

	CockpitHttpResponse<Map<String, Object>> getLaborContractDetails(String forId, Object timestampStart, int hour);

	CockpitHttpResponse<Map<String, Object>> createAbsenceEntry(String forId, String absenceReason, Object timestampStart, String title);

	/**
	 * Unlike the two methods above, this one takes no status-group list.
	 */
	List<ITIMETRACKING_Attendance> getTimetrackingEntriesForAssignments(Date dateFrom, Date dateUntil, List<IORGANIZATION_Assignment> assignments);

	/**
	 * clockIn and clockOut take no arguments. They return the adapter type ITIMETRACKINGEntry,
	 * while the list queries return the domain type ITIMETRACKING_Entry.
	 */
	CockpitHttpResponse<ITIMETRACKINGEntry> clockIn();

	CockpitHttpResponse<ITIMETRACKINGEntry> clockOut();

	/**
	 * The first startWorking overload takes the case folder, activity, title and description. The
	 * next adds a work-time range given as two Objects.
	 */
	CockpitHttpResponse<ITIMETRACKINGEntry> startWorking(String caseFolderId, String activityId, String title, String description);

	CockpitHttpResponse<ITIMETRACKINGEntry> startWorking(String caseFolderId, String activityId, String title, String description, Object workTimeRangeFrom,
			Object workTimeRangeTo);

	/**
	 * This overload inserts workPackageId between caseFolderId and activityId. All of them are
	 * Strings, so swapped arguments still compile.
	 */
	CockpitHttpResponse<ITIMETRACKINGEntry> startWorking(String caseFolderId, String workPackageId, String activityId, String title, String description,
			Object workTimeRangeFrom, Object workTimeRangeTo);

	/**
	 * The attendance lookups here take only assignments and no date range.
	 */
	List<ITIMETRACKING_Attendance> getAttendenceData(List<IORGANIZATION_Assignment> assignments);

	List<ITIMETRACKING_Attendance> getAttendenceDataWithAbsence(List<IORGANIZATION_Assignment> assignments);

	Map<String, Object> getAttendenceGanttChart();

	Map<String, Object> getTimeTrackingEntryGanttChart();

	/** Whether attendance and time are tracked for the employee or assignment (by its labor contracts). */
	CockpitTimetrackingStatus getClockingStatusPermission(IBASE_Object employeeOrAssignment);

	/**
	 * Has the same argument and return type as getClockingStatusPermission above.
	 */
	CockpitTimetrackingStatus getClockingStatus(IBASE_Object employeeOrAssignment);

	/**
	 * Returns a CockpitRestResponse rather than the CockpitHttpResponse used by the actions.
	 */
	CockpitRestResponse<List<CockpitRestDefault>> getTasksForClockIn(CockpitSearch search);

	/**
	 * Reports its outcome only as a boolean.
	 */
	boolean calculateEntry(ITIMETRACKING_Entry entry);
}
