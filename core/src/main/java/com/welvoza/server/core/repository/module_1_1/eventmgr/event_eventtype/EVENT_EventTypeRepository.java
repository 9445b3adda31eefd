package com.welvoza.server.core.repository.module_1_1.eventmgr.event_eventtype;

import com.welvoza.server.core.domain.module_1_1.eventmgr.event_eventtype.EVENT_EventType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the EVENT_EventType objects.
 */
public interface EVENT_EventTypeRepository extends Repository<EVENT_EventType, String> {
}
