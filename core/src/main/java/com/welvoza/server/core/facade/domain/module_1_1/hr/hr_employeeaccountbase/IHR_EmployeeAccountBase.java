package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeeaccountbase;

import com.welvoza.server.core.domain.module_1_1.hr.hr_premiumvalues.HR_PremiumValues;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycodewithopening.COSTING_EntryCodeWithOpening;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_premiumvalues.IHR_PremiumValues;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;

import java.util.Date;

/**
 * What the entries of an employee's accounts (salary, time) share: the employee and the shift the
 * entry is for, the attendance it is credited for, its date, side and the premium it is computed by.
 */
public interface IHR_EmployeeAccountBase extends IBASE_Object {

	ROLE_Employee getRoleEmployee();

	void setRoleEmployee(IROLE_Employee roleEmployee);

	Date getShiftTimeRageRangeFrom();

	void setShiftTimeRageRangeFrom(Date shiftTimeRageRangeFrom);

	Date getShiftTimeRageRangeTo();

	void setShiftTimeRageRangeTo(Date shiftTimeRageRangeTo);

	TIMETRACKING_Attendance getAttendanceEntry();

	void setAttendanceEntry(ITIMETRACKING_Attendance attendanceEntry);

	Date getEntryDate();

	void setEntryDate(Date entryDate);

	COSTING_EntryCodeWithOpening getEntryCode();

	void setEntryCode(COSTING_EntryCodeWithOpening entryCode);

	HR_PremiumValues getPremiumValue();

	void setPremiumValue(IHR_PremiumValues premiumValue);
}
