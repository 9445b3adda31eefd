package com.welvoza.server.core.domain.module_1_1.role.role_employmentrelation;

import com.welvoza.server.core.domain.module_1_1.hr.hr_laborcontract.HR_LaborContract;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employmentrelation.IROLE_EmploymentRelation;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * The employment of an employee under a labor contract, valid from its validfrom to its validuntil.
 */
@Entity
public class ROLE_EmploymentRelation extends BASE_Object implements IROLE_EmploymentRelation {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Employee employee;

	@ManyToOne(fetch = FetchType.LAZY)
	private HR_LaborContract contract;

	public ROLE_EmploymentRelation() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_EmploymentRelation(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ROLE_Employee getEmployee() {
		return employee;
	}

	@Override
	public void setEmployee(ROLE_Employee employee) {
		this.employee = employee;
	}

	@Override
	public HR_LaborContract getContract() {
		return contract;
	}

	@Override
	public void setContract(HR_LaborContract contract) {
		this.contract = contract;
	}
}
