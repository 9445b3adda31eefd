package com.welvoza.adapter.ical.writer;

import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.immutable.ImmutableCalScale;
import net.fortuna.ical4j.model.property.immutable.ImmutableVersion;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Writes calendar events as an iCalendar (RFC 5545) calendar: one VEVENT per event with its id as
 * UID, subject, description, location and time span; all-day events by date, others in UTC.
 */
@Component
public class ICAL_Calendar {

	public static final String PRODUCT_ID = "-//Welvoza//Cockpit Schedule//EN";

	public Calendar createCalendar(List<ISCHEDULE_Event> events) {
		Calendar calendar = new Calendar();
		calendar.add(new ProdId(PRODUCT_ID));
		calendar.add(ImmutableVersion.VERSION_2_0);
		calendar.add(ImmutableCalScale.GREGORIAN);
		if (events != null) {
			for (ISCHEDULE_Event event : events) {
				VEvent vEvent = createEvent(event);
				if (vEvent != null) {
					calendar.add(vEvent);
				}
			}
		}
		return calendar;
	}

	/** The VEVENT of the event; null for an event without a start. */
	private VEvent createEvent(ISCHEDULE_Event event) {
		Date from = event.getEventTimespanRangeFrom();
		if (from == null) {
			return null;
		}
		Date until = event.getEventTimespanRangeTo() != null ? event.getEventTimespanRangeTo() : from;
		String summary = StringUtils.defaultString(StringUtils.defaultIfBlank(event.getSubjectMLString(), event.getObjname()));
		VEvent vEvent;
		if (Boolean.TRUE.equals(event.getAlldayevent())) {
			LocalDate firstDay = from.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			LocalDate lastDay = until.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			// the end of an all-day event is the day after its last day
			vEvent = new VEvent(firstDay, lastDay.plusDays(1), summary);
		} else {
			vEvent = new VEvent(Instant.ofEpochMilli(from.getTime()), Instant.ofEpochMilli(until.getTime()), summary);
		}
		vEvent.add(new Uid(event.getId()));
		if (StringUtils.isNotBlank(event.getDescriptionMLString())) {
			vEvent.add(new Description(event.getDescriptionMLString()));
		}
		if (event.getEventLocation() != null && StringUtils.isNotBlank(event.getEventLocation().getObjname())) {
			vEvent.add(new Location(event.getEventLocation().getObjname()));
		}
		return vEvent;
	}
}
