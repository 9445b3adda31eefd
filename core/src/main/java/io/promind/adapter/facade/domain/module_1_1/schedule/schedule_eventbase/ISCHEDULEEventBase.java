package io.promind.adapter.facade.domain.module_1_1.schedule.schedule_eventbase;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.Date;

/**
 * The data of a calendar event as a client receives it: name, time span, all-day flag, type and
 * color.
 */
public interface ISCHEDULEEventBase extends IBASEObject {

	String getObjname();

	void setObjname(String objname);

	String getSubject();

	void setSubject(String subject);

	String getDescription();

	void setDescription(String description);

	Date getEventTimespanRangeFrom();

	void setEventTimespanRangeFrom(Date eventTimespanRangeFrom);

	Date getEventTimespanRangeTo();

	void setEventTimespanRangeTo(Date eventTimespanRangeTo);

	Boolean getAlldayevent();

	void setAlldayevent(Boolean alldayevent);

	String getEventType();

	void setEventType(String eventType);

	String getStyleBackgroundColor();

	void setStyleBackgroundColor(String styleBackgroundColor);
}
