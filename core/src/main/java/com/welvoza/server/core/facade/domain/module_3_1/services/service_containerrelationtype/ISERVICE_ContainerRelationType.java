package com.welvoza.server.core.facade.domain.module_3_1.services.service_containerrelationtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A type of relation between a container and a node.
 */
public interface ISERVICE_ContainerRelationType extends IBASE_ObjectML {
}
