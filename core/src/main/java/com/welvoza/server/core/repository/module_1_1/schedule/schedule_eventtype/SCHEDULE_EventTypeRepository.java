package com.welvoza.server.core.repository.module_1_1.schedule.schedule_eventtype;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SCHEDULE_EventType objects.
 */
public interface SCHEDULE_EventTypeRepository extends Repository<SCHEDULE_EventType, String> {
}
