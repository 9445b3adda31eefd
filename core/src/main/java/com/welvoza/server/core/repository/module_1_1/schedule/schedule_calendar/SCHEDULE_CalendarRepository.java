package com.welvoza.server.core.repository.module_1_1.schedule.schedule_calendar;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendar.SCHEDULE_Calendar;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the SCHEDULE_Calendar objects.
 */
public interface SCHEDULE_CalendarRepository extends Repository<SCHEDULE_Calendar, String> {
}
