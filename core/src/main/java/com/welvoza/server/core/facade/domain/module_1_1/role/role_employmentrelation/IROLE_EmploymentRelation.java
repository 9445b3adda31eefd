package com.welvoza.server.core.facade.domain.module_1_1.role.role_employmentrelation;

import com.welvoza.server.core.domain.module_1_1.hr.hr_laborcontract.HR_LaborContract;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The employment of an employee under a labor contract, valid from its validfrom to its validuntil.
 */
public interface IROLE_EmploymentRelation extends IBASE_Object {

	ROLE_Employee getEmployee();

	void setEmployee(ROLE_Employee employee);

	HR_LaborContract getContract();

	void setContract(HR_LaborContract contract);
}
