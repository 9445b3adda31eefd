package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A person in the customer relationship management.
 */
public interface ICRM_Person extends IBASE_Object {
}
