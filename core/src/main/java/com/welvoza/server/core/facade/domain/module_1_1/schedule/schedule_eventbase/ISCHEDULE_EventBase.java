/*
 * Adds event fields to the base stored-object facade, which supplies identity, ownership and
 * validity: what kind of event it is, when and where it happens, which business case it serves,
 * where it stands in its workflow, and how it looks.
 */
package com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventtype.ISCHEDULE_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * What calendar events and activity log entries share: type, time span, location, business case, state and style.
 */
public interface ISCHEDULE_EventBase extends IBASE_Object {

	/**
	 * Returns the stored SCHEDULE_EventType, while setEventType accepts any ISCHEDULE_EventType
	 * facade.
	 */
	SCHEDULE_EventType getEventType();

	void setEventType(ISCHEDULE_EventType eventType);

	Date getEventTimespanRangeFrom();

	void setEventTimespanRangeFrom(Date eventTimespanRangeFrom);

	Date getEventTimespanRangeTo();

	void setEventTimespanRangeTo(Date eventTimespanRangeTo);

	/**
	 * A Boolean, so besides true and false it may be null when the flag is unset.
	 */
	Boolean getAlldayevent();

	void setAlldayevent(Boolean alldayevent);

	GEO_Location getEventLocation();

	void setEventLocation(GEO_Location eventLocation);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	/**
	 * One of OPEN, INPROGRESS, COMPLETED or DEFERRED, or null.
	 */
	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);

	String getStyleBackgroundColor();

	void setStyleBackgroundColor(String styleBackgroundColor);

	/**
	 * Redeclares the icon getter of IBASE_Object and pairs it with a setter.
	 */
	String getObjicon();

	void setObjicon(String objicon);

	/**
	 * Has no setter here; the business case changes through setBusinesscase.
	 */
	String getBusinesscaseId();

	/** The parameters (JSON) the blocks of the page showing the event get. */
	String getBlockParams();

	void setBlockParams(String blockParams);
}
