package com.welvoza.apps.schedule.facade;

import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;

import java.util.Date;
import java.util.List;

/**
 * A source of calendar events: every bean of this type is asked by the schedule for the events of
 * a time range, shown under its event name in its default color.
 */
public interface ISCHEDULE_EventProvider {

	String getEventName();

	List<? extends ISCHEDULE_EventBase> getEvents(Date from, Date until);

	String getDefaultColor();

	void setDefaultColor(String defaultColor);
}
