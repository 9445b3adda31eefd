package com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeetimeaccountentry;

import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeeaccountbase.IHR_EmployeeAccountBase;

import java.math.BigDecimal;

/**
 * An entry of an employee's time account: the minutes credited for a shift.
 */
public interface IHR_EmployeeTimeAccountEntry extends IHR_EmployeeAccountBase {

	BigDecimal getTimeVal();

	void setTimeVal(BigDecimal timeVal);
}
