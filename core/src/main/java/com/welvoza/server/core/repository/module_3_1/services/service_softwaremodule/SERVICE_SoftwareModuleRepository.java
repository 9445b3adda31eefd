package com.welvoza.server.core.repository.module_3_1.services.service_softwaremodule;

import com.welvoza.server.core.domain.module_3_1.services.service_softwaremodule.SERVICE_SoftwareModule;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_SoftwareModule objects.
 */
public interface SERVICE_SoftwareModuleRepository extends Repository<SERVICE_SoftwareModule, String> {
}
