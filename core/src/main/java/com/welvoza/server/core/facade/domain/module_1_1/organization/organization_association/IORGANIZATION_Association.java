package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_association;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An association of one organization (org1) with others.
 */
public interface IORGANIZATION_Association extends IBASE_Object {

	/** The organization the association starts from. */
	CRM_Organization getOrg1();

	void setOrg1(ICRM_Organization org1);
}
