package com.welvoza.server.core.domain.module_1_1.crm.crm_person;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;

import javax.persistence.Entity;

/**
 * A person in the customer relationship management.
 */
@Entity
public class CRM_Person extends BASE_Object implements ICRM_Person {

	private static final long serialVersionUID = 1L;


	public CRM_Person() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_Person(boolean initDefaults) {
		super(initDefaults);
	}

}
