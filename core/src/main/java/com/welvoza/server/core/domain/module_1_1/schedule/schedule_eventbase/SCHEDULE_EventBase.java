/*
 * Gathers the columns that event entities share: type, start and end timestamps, an all-day flag,
 * location, business case, status group, colour, icon and a large text block. As a mapped
 * superclass it has no table of its own; SCHEDULE_Event in this document inherits these columns
 * into its own table, and its named queries filter on the two timestamps. The accessors just read
 * and write fields, except the two casting setters and getBusinesscaseId.
 */
package com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventbase;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventtype.ISCHEDULE_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import java.util.Date;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * What calendar events and activity log entries share: type, time span, location, business case, state and style.
 */
@MappedSuperclass
public abstract class SCHEDULE_EventBase extends BASE_Object implements ISCHEDULE_EventBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as the concrete SCHEDULE_EventType, while its setter accepts the facade type and casts.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SCHEDULE_EventType eventType;

	/**
	 * Nothing here checks that the end comes after the start; SCHEDULE_Event's queries treat a
	 * null end as equal to the start.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date eventTimespanRangeFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date eventTimespanRangeTo;

	/**
	 * A boxed Boolean, so it may be null as well as true or false; the timestamps are not adjusted
	 * when it is set.
	 */
	private Boolean alldayevent;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Location eventLocation;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	/**
	 * Stored by enum constant name, so renaming a STATE_statusgroup constant stops existing rows
	 * from mapping back.
	 */
	@Enumerated(EnumType.STRING)
	private STATE_statusgroup currentstategroup;

	private String styleBackgroundColor;

	private String objicon;

	/**
	 * Mapped as a large object, so its length is not bound by the default string column size.
	 */
	@Lob
	private String blockParams;

	protected SCHEDULE_EventBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected SCHEDULE_EventBase(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SCHEDULE_EventType getEventType() {
		return eventType;
	}

	@Override
	public void setEventType(ISCHEDULE_EventType eventType) {
		// Another ISCHEDULE_EventType implementation throws ClassCastException here; null passes
		// and clears the type.
		this.eventType = (SCHEDULE_EventType) eventType;
	}

	@Override
	public Date getEventTimespanRangeFrom() {
		return eventTimespanRangeFrom;
	}

	@Override
	public void setEventTimespanRangeFrom(Date eventTimespanRangeFrom) {
		// Keeps the caller's mutable Date object, so later changes to it by the caller alter this
		// event's start.
		this.eventTimespanRangeFrom = eventTimespanRangeFrom;
	}

	@Override
	public Date getEventTimespanRangeTo() {
		return eventTimespanRangeTo;
	}

	@Override
	public void setEventTimespanRangeTo(Date eventTimespanRangeTo) {
		this.eventTimespanRangeTo = eventTimespanRangeTo;
	}

	@Override
	public Boolean getAlldayevent() {
		return alldayevent;
	}

	@Override
	public void setAlldayevent(Boolean alldayevent) {
		this.alldayevent = alldayevent;
	}

	@Override
	public GEO_Location getEventLocation() {
		return eventLocation;
	}

	@Override
	public void setEventLocation(GEO_Location eventLocation) {
		this.eventLocation = eventLocation;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	/** Sets the business case given by its facade (it must be a stored CASE_BusinessCase). */
	public void setBusinesscase(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase businesscase) {
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}

	@Override
	public String getStyleBackgroundColor() {
		return styleBackgroundColor;
	}

	@Override
	public void setStyleBackgroundColor(String styleBackgroundColor) {
		this.styleBackgroundColor = styleBackgroundColor;
	}

	@Override
	public String getObjicon() {
		return objicon;
	}

	@Override
	public void setObjicon(String objicon) {
		this.objicon = objicon;
	}

	@Override
	public String getBusinesscaseId() {
		// Gives null when no business case is set instead of throwing NullPointerException.
		return businesscase != null ? businesscase.getId() : null;
	}

	@Override
	public String getBlockParams() {
		return blockParams;
	}

	@Override
	public void setBlockParams(String blockParams) {
		this.blockParams = blockParams;
	}
}
