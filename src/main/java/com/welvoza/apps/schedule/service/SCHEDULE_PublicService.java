/*
 * Exposes two schedule operations: creating an event and listing bookable consultation slots for
 * one day. createEvent hands its arguments to SCHEDULE_EventService, converts the returned domain
 * event to its adapter form and wraps it in a successful CockpitHttpResponse. getAssignableSlots
 * builds CockpitAttrValue entries from the requested date and a slot count. Both run inside the
 * class-level transaction.
 */
package com.welvoza.apps.schedule.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_calendar.SCHEDULE_CalendarRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULEEvent;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitAttrValue;
import io.promind.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("schedule_PublicService")
@Transactional
public class SCHEDULE_PublicService extends CockpitPublicServiceBase implements  IContextHelp, Serializable{

	// +++ Private member variables.
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private SCHEDULE_EventService schedule_EventService;
	
	@Autowired
	private SCHEDULE_CalendarRepository sCHEDULE_CalendarRepository;
	
	public Help getHelp() {
		return null;
	}
	
	public CockpitHttpResponse<ISCHEDULEEvent> createEvent(String title, String description, String eventTypeKey, Object eventFrom, Object eventUntil) {
		ISCHEDULE_Event event = schedule_EventService.createEvent(title, description, eventTypeKey, eventFrom, eventUntil, null);
		IBASEObject convertedEvent =  CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(event);
		CockpitHttpResponse<ISCHEDULEEvent> response = new CockpitHttpResponse<ISCHEDULEEvent>();
		// The cast assumes the converter returns an ISCHEDULEEvent for a schedule event; any other
		// adapter type fails here with a ClassCastException.
		response.setSuccess((ISCHEDULEEvent) convertedEvent, "Entries found");
		return response;
	}
	
	// ----------------------------------------------------------------
	// Get available slots (Sprechstunden) entries
	// ----------------------------------------------------------------
	public List<CockpitAttrValue> getAssignableSlots(String calendarId, Object forDateObj, int max) {
		List<CockpitAttrValue> allowedEntries = Lists.newArrayList();
		Date forDate = DateUtils.getDateFromObject(forDateObj);
		// A null forDateObj, or one DateUtils cannot turn into a date, falls back to the current
		// moment.
		if(forDate == null) forDate = DateUtils.now();
		
		CockpitAttrValue allowedValue = null;
		int hour = 14;
		// On days matching 2, 3 or 4, one slot per hour is offered from 14:00 on; for example max
		// = 3 yields keys ending T14:00, T15:00 and T16:00, and max of zero or less yields an
		// empty list.
		if(DateUtils.isDayOfWeek(forDate, 2) || DateUtils.isDayOfWeek(forDate, 3) || DateUtils.isDayOfWeek(forDate, 4)) {
			for(int i=0; i<max; i++) {
				allowedValue = new CockpitAttrValue();
				allowedValue.setKey(DateUtils.getDateFormatted(forDate, "yyyy-MM-dd") + "T" + hour + ":00");
				allowedValue.setName(DateUtils.getDateFormatted(forDate) + " " + hour + ":00");
				allowedValue.setDescription("Persönlich / Video Call / Telefonat");
				allowedEntries.add(allowedValue);
				hour++;
			}
		} else {
			// Every other day gets exactly one 10:00 entry, whatever max is, telling the user
			// there is no official consultation hour and a meeting cannot be promised.
			hour = 10;
			allowedValue = new CockpitAttrValue();
			allowedValue.setKey(DateUtils.getDateFormatted(forDate, "yyyy-MM-dd") + "T" + hour + ":00");
			allowedValue.setName("Am " + DateUtils.getDateFormatted(forDate) + " haben wir keine offizielle Sprechstunde.");
			allowedValue.setDescription("Falls dir dieser Tag wichtig ist, werden wir versuchen, einen Termin zu organisieren. Garantieren können wir das leider nicht.");
			allowedEntries.add(allowedValue);
		}
		return allowedEntries;
	}

	
}
