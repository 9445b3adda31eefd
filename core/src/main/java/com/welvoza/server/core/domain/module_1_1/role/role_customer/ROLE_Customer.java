package com.welvoza.server.core.domain.module_1_1.role.role_customer;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;

import javax.persistence.Entity;

/**
 * A customer: the party products and services are delivered to.
 */
@Entity
public class ROLE_Customer extends BASE_Object implements IROLE_Customer {

	private static final long serialVersionUID = 1L;

	public ROLE_Customer() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_Customer(boolean initDefaults) {
		super(initDefaults);
	}
}
