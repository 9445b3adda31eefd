package com.welvoza.server.core.facade.domain.module_1_1.process.process_datadefinition;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A data definition that processes and functions read or write, kept by services.
 */
public interface IPROCESS_DataDefinition extends IBASE_Object {

	java.util.List<com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service> getDataServices();
}
