package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeesalaryaccountentry;

import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeeaccountbase.IHR_EmployeeAccountBase;

import java.math.BigDecimal;

/**
 * An entry of an employee's salary account: the amount credited for a shift.
 */
public interface IHR_EmployeeSalaryAccountEntry extends IHR_EmployeeAccountBase {

	BigDecimal getCurrValue();

	void setCurrValue(BigDecimal currValue);
}
