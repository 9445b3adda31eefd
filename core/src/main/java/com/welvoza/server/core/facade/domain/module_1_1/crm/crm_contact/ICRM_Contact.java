package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_contact;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A contact of the customer relationship management: a person or an organization.
 */
public interface ICRM_Contact extends IBASE_Object {
}
