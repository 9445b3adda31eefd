package com.welvoza.server.core.repository.module_3_1.services.service_serviceapplicationversion;

import com.welvoza.server.core.domain.module_3_1.services.service_serviceapplicationversion.SERVICE_ServiceApplicationVersion;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_ServiceApplicationVersion objects.
 */
public interface SERVICE_ServiceApplicationVersionRepository extends Repository<SERVICE_ServiceApplicationVersion, String> {
}
