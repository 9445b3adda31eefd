package com.welvoza.server.core.domain.module_1_1.hr.hr_employeeaccountbase;

import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_employeeaccountbase.IHR_EmployeeAccountBase;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * What the entries of an employee's accounts (salary, time) share: the employee and the shift the
 * entry is for.
 */
@MappedSuperclass
public abstract class HR_EmployeeAccountBase extends BASE_Object implements IHR_EmployeeAccountBase {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Employee roleEmployee;

	@Temporal(TemporalType.TIMESTAMP)
	private Date shiftTimeRageRangeFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date shiftTimeRageRangeTo;

	protected HR_EmployeeAccountBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected HR_EmployeeAccountBase(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ROLE_Employee getRoleEmployee() {
		return roleEmployee;
	}

	@Override
	public void setRoleEmployee(IROLE_Employee roleEmployee) {
		this.roleEmployee = (ROLE_Employee) roleEmployee;
	}

	@Override
	public Date getShiftTimeRageRangeFrom() {
		return shiftTimeRageRangeFrom;
	}

	@Override
	public void setShiftTimeRageRangeFrom(Date shiftTimeRageRangeFrom) {
		this.shiftTimeRageRangeFrom = shiftTimeRageRangeFrom;
	}

	@Override
	public Date getShiftTimeRageRangeTo() {
		return shiftTimeRageRangeTo;
	}

	@Override
	public void setShiftTimeRageRangeTo(Date shiftTimeRageRangeTo) {
		this.shiftTimeRageRangeTo = shiftTimeRageRangeTo;
	}
}
