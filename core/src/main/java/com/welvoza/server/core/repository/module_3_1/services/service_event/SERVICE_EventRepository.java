package com.welvoza.server.core.repository.module_3_1.services.service_event;

import com.welvoza.server.core.domain.module_3_1.services.service_event.SERVICE_Event;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SERVICE_Event objects.
 */
public interface SERVICE_EventRepository extends Repository<SERVICE_Event, String> {
}
