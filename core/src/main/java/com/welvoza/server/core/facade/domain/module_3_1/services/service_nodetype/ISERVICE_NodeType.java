package com.welvoza.server.core.facade.domain.module_3_1.services.service_nodetype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A type of infrastructure node (server, switch …).
 */
public interface ISERVICE_NodeType extends IBASE_ObjectML {
}
