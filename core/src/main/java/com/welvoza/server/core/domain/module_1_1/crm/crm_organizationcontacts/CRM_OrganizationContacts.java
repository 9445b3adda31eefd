package com.welvoza.server.core.domain.module_1_1.crm.crm_organizationcontacts;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organizationcontacts.ICRM_OrganizationContacts;

import javax.persistence.Entity;

/**
 * A contact of an organization.
 */
@Entity
public class CRM_OrganizationContacts extends BASE_Object implements ICRM_OrganizationContacts {

	private static final long serialVersionUID = 1L;

	public CRM_OrganizationContacts() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_OrganizationContacts(boolean initDefaults) {
		super(initDefaults);
	}
}
