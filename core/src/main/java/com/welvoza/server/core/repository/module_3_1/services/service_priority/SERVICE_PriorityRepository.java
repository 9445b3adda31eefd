package com.welvoza.server.core.repository.module_3_1.services.service_priority;

import com.welvoza.server.core.domain.module_3_1.services.service_priority.SERVICE_Priority;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_Priority objects.
 */
public interface SERVICE_PriorityRepository extends Repository<SERVICE_Priority, String> {
}
