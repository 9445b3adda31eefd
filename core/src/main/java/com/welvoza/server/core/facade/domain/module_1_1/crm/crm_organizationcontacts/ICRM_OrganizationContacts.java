package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organizationcontacts;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A contact of an organization.
 */
public interface ICRM_OrganizationContacts extends IBASE_Object {
}
