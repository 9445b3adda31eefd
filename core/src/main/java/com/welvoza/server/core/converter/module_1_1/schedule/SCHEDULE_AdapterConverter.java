package com.welvoza.server.core.converter.module_1_1.schedule;

import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;

import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_event.SCHEDULEEventImpl;
import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULEEventBase;

/**
 * Turns the schedule module's stored events into the data a client receives.
 */
public class SCHEDULE_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 * @param withRelations whether referenced objects are converted too; an event carries only the
	 *        name of its type, so nothing more is added
	 */
	public static ISCHEDULEEventBase convertToAdapter(ISCHEDULE_EventBase event, ISCHEDULEEventBase target, boolean withRelations) {
		if (event == null) {
			return null;
		}
		ISCHEDULEEventBase converted = target != null ? target : new SCHEDULEEventImpl();
		converted.setCockpitId(event.getId());
		converted.setObjname(event.getObjname());
		converted.setSubject(event.getSubjectMLString());
		converted.setDescription(event.getDescriptionMLString());
		converted.setEventTimespanRangeFrom(event.getEventTimespanRangeFrom());
		converted.setEventTimespanRangeTo(event.getEventTimespanRangeTo());
		converted.setAlldayevent(event.getAlldayevent());
		converted.setEventType(event.getEventType() != null ? event.getEventType().getObjname() : null);
		converted.setStyleBackgroundColor(event.getStyleBackgroundColor());
		return converted;
	}
}
