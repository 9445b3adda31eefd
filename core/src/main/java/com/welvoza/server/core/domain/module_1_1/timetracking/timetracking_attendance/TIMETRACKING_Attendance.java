/*
 * Maps an attendance as an entity on top of the shared time columns of
 * TIMETRACKING_AttendanceBase, and exposes the salary and time account entries that point back at
 * it through their attendanceEntry field. The add methods append only to the in-memory lists,
 * while the link stored in the database is the one held by each account entry.
 */
package com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance;

import com.welvoza.server.core.domain.module_1_1.hr.hr_employeesalaryaccountentry.HR_EmployeeSalaryAccountEntry;
import com.welvoza.server.core.domain.module_1_1.hr.hr_employeetimeaccountentry.HR_EmployeeTimeAccountEntry;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendancebase.TIMETRACKING_AttendanceBase;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeesalaryaccountentry.IHR_EmployeeSalaryAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeetimeaccountentry.IHR_EmployeeTimeAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

/**
 * An attendance: the time an employee was at work, from clocking in to clocking out, with the salary
 * and time account entries credited for it.
 */
@NamedQueries({
		// Selects attendances whose owner assignment is in :myAssignments and whose start lies
		// between :date0am and :date12pm, both bounds inclusive. Only the start is tested, so an
		// attendance that starts before :date0am is left out even if it runs into the range. The
		// IS NULL branch keeps attendances without a state group, which NOT IN alone would drop
		// because a comparison with null is not true.
		@NamedQuery(name = "timetracking_Attendance.openEntries", query = "SELECT e FROM TIMETRACKING_Attendance e WHERE e.secownerassignment IN (:myAssignments) AND e.workrangeRangeFrom >= :date0am AND e.workrangeRangeFrom <= :date12pm AND (e.currentstategroup IS NULL OR e.currentstategroup NOT IN (:notInStateGroups)) ORDER BY e.workrangeRangeFrom")
})
@Entity
public class TIMETRACKING_Attendance extends TIMETRACKING_AttendanceBase implements ITIMETRACKING_Attendance {

	private static final long serialVersionUID = 1L;


	public TIMETRACKING_Attendance() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TIMETRACKING_Attendance(boolean initDefaults) {
		super(initDefaults);
	}

	@OneToMany(mappedBy = "attendanceEntry")
	private List<HR_EmployeeSalaryAccountEntry> salaryAccountEntries = new ArrayList<>();

	@OneToMany(mappedBy = "attendanceEntry")
	private List<HR_EmployeeTimeAccountEntry> timeAccountEntries = new ArrayList<>();

	@Override
	public List<HR_EmployeeSalaryAccountEntry> getSalaryAccountEntries() {
		return salaryAccountEntries;
	}

	@Override
	public void addSalaryAccountEntries(IHR_EmployeeSalaryAccountEntry salaryAccountEntry) {
		// Any other implementation of the interface fails this cast with ClassCastException.
		salaryAccountEntries.add((HR_EmployeeSalaryAccountEntry) salaryAccountEntry);
	}

	@Override
	public List<HR_EmployeeTimeAccountEntry> getTimeAccountEntries() {
		return timeAccountEntries;
	}

	@Override
	public void addTimeAccountEntries(IHR_EmployeeTimeAccountEntry timeAccountEntry) {
		timeAccountEntries.add((HR_EmployeeTimeAccountEntry) timeAccountEntry);
	}
}
