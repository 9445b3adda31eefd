package com.welvoza.server.core.repository.module_1_1.crm.crm_organizationcontacts;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organizationcontacts.CRM_OrganizationContacts;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CRM_OrganizationContacts objects.
 */
public interface CRM_OrganizationContactsRepository extends Repository<CRM_OrganizationContacts, String> {
}
