package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organizationcontacttype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The kind of a contact of an organization.
 */
public interface ICRM_OrganizationContactType extends IBASE_Object {
}
