package com.welvoza.apps.schedule.facade;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The base of the event providers: keeps the color the schedule gives the provider and turns an
 * object with a time span into a calendar event that is shown, not stored.
 */
public abstract class SCHEDULE_EventProviderBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String defaultColor;

	public String getDefaultColor() {
		return defaultColor;
	}

	public void setDefaultColor(String defaultColor) {
		this.defaultColor = defaultColor;
	}

	/**
	 * Adds to the list an event named name from start to end in the given color, standing for the
	 * object (same id); nothing is added without an object.
	 */
	protected void addEvent(List<SCHEDULE_Event> eventList, IBASE_Object forObject, Date start, Date end, String name, String color) {
		if (eventList == null || forObject == null) {
			return;
		}
		SCHEDULE_Event event = new SCHEDULE_Event(true);
		event.setId(forObject.getId());
		event.setObjname(name);
		event.setSubjectMLString_de(name);
		event.setSubjectMLString_en(name);
		event.setDescriptionMLString_de(forObject.getDescriptionMLString_de());
		event.setDescriptionMLString_en(forObject.getDescriptionMLString_en());
		event.setEventTimespanRangeFrom(start);
		event.setEventTimespanRangeTo(end);
		event.setStyleBackgroundColor(color);
		eventList.add(event);
	}
}
