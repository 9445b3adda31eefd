package com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendarsubscription;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendar.SCHEDULE_Calendar;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_calendarsubscription.ISCHEDULE_CalendarSubscription;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * A subscription to calendars; its id is the address of the public iCalendar feed of their events.
 */
@Entity
public class SCHEDULE_CalendarSubscription extends BASE_Object implements ISCHEDULE_CalendarSubscription {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	@JoinTable(name = "SCHEDULE_CalendarSubscription_calendars")
	private List<SCHEDULE_Calendar> calendars = new ArrayList<>();

	public SCHEDULE_CalendarSubscription() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SCHEDULE_CalendarSubscription(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<SCHEDULE_Calendar> getCalendars() {
		return calendars;
	}

	@Override
	public void setCalendars(List<SCHEDULE_Calendar> calendars) {
		this.calendars = calendars;
	}
}
