package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeeaccountbase;

import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * What the entries of an employee's accounts (salary, time) share: the employee and the shift the
 * entry is for.
 */
public interface IHR_EmployeeAccountBase extends IBASE_Object {

	ROLE_Employee getRoleEmployee();

	void setRoleEmployee(IROLE_Employee roleEmployee);

	Date getShiftTimeRageRangeFrom();

	void setShiftTimeRageRangeFrom(Date shiftTimeRageRangeFrom);

	Date getShiftTimeRageRangeTo();

	void setShiftTimeRageRangeTo(Date shiftTimeRageRangeTo);
}
