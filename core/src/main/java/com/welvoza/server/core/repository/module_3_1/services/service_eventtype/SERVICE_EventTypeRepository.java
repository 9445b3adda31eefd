package com.welvoza.server.core.repository.module_3_1.services.service_eventtype;

import com.welvoza.server.core.domain.module_3_1.services.service_eventtype.SERVICE_EventType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_EventType objects.
 */
public interface SERVICE_EventTypeRepository extends Repository<SERVICE_EventType, String> {
}
