package com.welvoza.server.core.domain.module_1_1.role.role_employee;

import com.welvoza.server.core.domain.module_1_1.role.role_base.ROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import javax.persistence.Entity;

/**
 * An employee; its validity is the entry and leave date.
 */
@Entity
public class ROLE_Employee extends ROLE_Base implements IROLE_Employee {

	private static final long serialVersionUID = 1L;


	public ROLE_Employee() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_Employee(boolean initDefaults) {
		super(initDefaults);
	}

}
