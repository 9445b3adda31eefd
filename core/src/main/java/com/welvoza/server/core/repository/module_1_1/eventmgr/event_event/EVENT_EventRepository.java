package com.welvoza.server.core.repository.module_1_1.eventmgr.event_event;

import com.welvoza.server.core.domain.module_1_1.eventmgr.event_event.EVENT_Event;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the EVENT_Event objects.
 */
public interface EVENT_EventRepository extends Repository<EVENT_Event, String> {
}
