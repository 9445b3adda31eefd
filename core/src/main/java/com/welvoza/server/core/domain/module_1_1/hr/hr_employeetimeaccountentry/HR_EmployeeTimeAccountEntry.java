package com.welvoza.server.core.domain.module_1_1.hr.hr_employeetimeaccountentry;

import com.welvoza.server.core.domain.module_1_1.hr.hr_employeeaccountbase.HR_EmployeeAccountBase;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeetimeaccountentry.IHR_EmployeeTimeAccountEntry;

import java.math.BigDecimal;

import javax.persistence.Entity;

/**
 * An entry of an employee's time account: the minutes credited for a shift.
 */
@Entity
public class HR_EmployeeTimeAccountEntry extends HR_EmployeeAccountBase implements IHR_EmployeeTimeAccountEntry {

	private static final long serialVersionUID = 1L;

	private BigDecimal timeVal;

	public HR_EmployeeTimeAccountEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public HR_EmployeeTimeAccountEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BigDecimal getTimeVal() {
		return timeVal;
	}

	@Override
	public void setTimeVal(BigDecimal timeVal) {
		this.timeVal = timeVal;
	}
}
