/*
 * Holds a calendar event's fields as plain properties on top of the base object data. Each getter
 * returns exactly what its setter stored, with no checks or defaults, so every value is null until
 * set. The class declares its own cockpitId and objname and overrides their accessors, so those
 * calls reach these copies rather than the ones held in BASEObjectImpl.
 */
package io.promind.adapter.facade.domain.module_1_1.schedule.schedule_event;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

import java.util.Date;

/**
 * The plain data of a calendar event, as the adapter converter fills it.
 */
public class SCHEDULEEventImpl extends BASEObjectImpl implements ISCHEDULEEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * This field shadows the private field of the same name in BASEObjectImpl. The overriding
	 * getter and setter below use only this copy.
	 */
	private String cockpitId;
	private String objname;
	private String subject;
	private String description;
	/**
	 * Nothing checks that the start comes before eventTimespanRangeTo; either date may be null, or
	 * later than the other.
	 */
	private Date eventTimespanRangeFrom;
	private Date eventTimespanRangeTo;
	/**
	 * A Boolean rather than a boolean, so null (not set) stays distinct from false.
	 */
	private Boolean alldayevent;
	private String eventType;
	private String styleBackgroundColor;

	@Override
	public String getCockpitId() {
		return cockpitId;
	}

	@Override
	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	@Override
	public String getObjname() {
		return objname;
	}

	@Override
	public void setObjname(String objname) {
		this.objname = objname;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Date getEventTimespanRangeFrom() {
		return eventTimespanRangeFrom;
	}

	@Override
	public void setEventTimespanRangeFrom(Date eventTimespanRangeFrom) {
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
	public String getEventType() {
		return eventType;
	}

	@Override
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	@Override
	public String getStyleBackgroundColor() {
		return styleBackgroundColor;
	}

	@Override
	public void setStyleBackgroundColor(String styleBackgroundColor) {
		this.styleBackgroundColor = styleBackgroundColor;
	}
}
