package com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_calendarsubscription;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendar.SCHEDULE_Calendar;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A subscription to calendars; its id is the address of the public iCalendar feed of their events.
 */
public interface ISCHEDULE_CalendarSubscription extends IBASE_Object {

	List<SCHEDULE_Calendar> getCalendars();

	void setCalendars(List<SCHEDULE_Calendar> calendars);
}
