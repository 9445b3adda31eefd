package com.welvoza.server.core.facade.domain.module_3_1.services.service_softwaremodule;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A module of a software product (the software features are grouped by module).
 */
public interface ISERVICE_SoftwareModule extends IBASE_ObjectML {
}
