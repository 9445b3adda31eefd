package com.welvoza.server.core.domain.module_1_1.crm.crm_organizationcontacttype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organizationcontacttype.ICRM_OrganizationContactType;

import javax.persistence.Entity;

/**
 * The kind of a contact of an organization.
 */
@Entity
public class CRM_OrganizationContactType extends BASE_Object implements ICRM_OrganizationContactType {

	private static final long serialVersionUID = 1L;

	public CRM_OrganizationContactType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_OrganizationContactType(boolean initDefaults) {
		super(initDefaults);
	}
}
