package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance;

import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.role.role_employmentrelation.ROLE_EmploymentRelation;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeesalaryaccountentry.IHR_EmployeeSalaryAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeetimeaccountentry.IHR_EmployeeTimeAccountEntry;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employmentrelation.IROLE_EmploymentRelation;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimageandworkflow.IBASE_ObjectMLWithImageAndWorkflow;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * What attendances, time tracking entries and absences share: the time range, the break (minutes), the
 * work time (minutes), the regular work time of the day and the employee with the employment relation.
 */
public interface ITIMETRACKING_Attendance extends IBASE_ObjectMLWithImageAndWorkflow {

	Date getWorkrangeRangeFrom();

	void setWorkrangeRangeFrom(Date workrangeRangeFrom);

	Date getWorkrangeRangeTo();

	void setWorkrangeRangeTo(Date workrangeRangeTo);

	Integer getBreakduration();

	void setBreakduration(Integer breakduration);

	Integer getWorktime();

	void setWorktime(Integer worktime);

	Integer getRegularWorktimeDay();

	void setRegularWorktimeDay(Integer regularWorktimeDay);

	ROLE_Employee getRoleEmployee();

	void setRoleEmployee(IROLE_Employee roleEmployee);

	String getRoleEmployeeId();

	ROLE_EmploymentRelation getRoleEmploymentRelation();

	void setRoleEmploymentRelation(IROLE_EmploymentRelation roleEmploymentRelation);

	String getRoleEmploymentRelationId();

	/** The salary account entries credited for this attendance; other entries have none. */
	default List<? extends IHR_EmployeeSalaryAccountEntry> getSalaryAccountEntries() {
		return Collections.emptyList();
	}

	default void addSalaryAccountEntries(IHR_EmployeeSalaryAccountEntry salaryAccountEntry) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " keeps no salary account entries");
	}

	/** The time account entries credited for this attendance; other entries have none. */
	default List<? extends IHR_EmployeeTimeAccountEntry> getTimeAccountEntries() {
		return Collections.emptyList();
	}

	default void addTimeAccountEntries(IHR_EmployeeTimeAccountEntry timeAccountEntry) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " keeps no time account entries");
	}
}
