package com.welvoza.server.core.facade.domain.module_1_1.role.role_customer;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A customer: the party products and services are delivered to.
 */
public interface IROLE_Customer extends IBASE_Object {
}
