package com.welvoza.server.core.facade.domain.module_3_1.services.service_operationmode;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * An operation mode of technical services (the groups of the tech service tree).
 */
public interface ISERVICE_OperationMode extends IBASE_ObjectML {
}
