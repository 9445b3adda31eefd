package com.welvoza.server.core.domain.module_1_1.hr.hr_employeesalaryaccountentry;

import com.welvoza.server.core.domain.module_1_1.hr.hr_employeeaccountbase.HR_EmployeeAccountBase;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeesalaryaccountentry.IHR_EmployeeSalaryAccountEntry;

import java.math.BigDecimal;

import javax.persistence.Entity;

/**
 * An entry of an employee's salary account: the amount credited for a shift.
 */
@Entity
public class HR_EmployeeSalaryAccountEntry extends HR_EmployeeAccountBase implements IHR_EmployeeSalaryAccountEntry {

	private static final long serialVersionUID = 1L;

	private BigDecimal currValue;

	public HR_EmployeeSalaryAccountEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public HR_EmployeeSalaryAccountEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BigDecimal getCurrValue() {
		return currValue;
	}

	@Override
	public void setCurrValue(BigDecimal currValue) {
		this.currValue = currValue;
	}
}
