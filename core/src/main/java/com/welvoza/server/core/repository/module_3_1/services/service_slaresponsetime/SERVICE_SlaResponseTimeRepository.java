package com.welvoza.server.core.repository.module_3_1.services.service_slaresponsetime;

import com.welvoza.server.core.domain.module_3_1.services.service_slaresponsetime.SERVICE_SlaResponseTime;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_SlaResponseTime objects.
 */
public interface SERVICE_SlaResponseTimeRepository extends Repository<SERVICE_SlaResponseTime, String> {
}
