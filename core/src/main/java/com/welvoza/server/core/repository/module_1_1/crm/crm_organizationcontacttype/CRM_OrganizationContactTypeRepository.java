package com.welvoza.server.core.repository.module_1_1.crm.crm_organizationcontacttype;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organizationcontacttype.CRM_OrganizationContactType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CRM_OrganizationContactType objects.
 */
public interface CRM_OrganizationContactTypeRepository extends Repository<CRM_OrganizationContactType, String> {
}
