package com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerelationtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A type of relation between a service and another object.
 */
public interface ISERVICE_ServiceRelationType extends IBASE_ObjectML {
}
