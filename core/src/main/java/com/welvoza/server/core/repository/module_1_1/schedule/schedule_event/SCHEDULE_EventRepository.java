package com.welvoza.server.core.repository.module_1_1.schedule.schedule_event;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SCHEDULE_Event objects.
 */
public interface SCHEDULE_EventRepository extends Repository<SCHEDULE_Event, String> {
}
