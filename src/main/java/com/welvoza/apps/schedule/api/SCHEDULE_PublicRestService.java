/*
 * Serves a subscription's calendars as one iCalendar text over a public GET endpoint. It loads the
 * subscription by id, queries each of its calendars for events in a fixed window around today, and
 * merges the results without repeats. The injected ICAL_Calendar turns the merged list into an
 * ical4j calendar, which CalendarOutputter writes into a string for the response body. An unknown
 * id yields NOT_FOUND, and a write failure yields INTERNAL_SERVER_ERROR.
 */
package com.welvoza.apps.schedule.api;

import com.welvoza.adapter.ical.writer.ICAL_Calendar;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendar.SCHEDULE_Calendar;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendarsubscription.SCHEDULE_CalendarSubscription;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.utils.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rest/public/calendar")
public class SCHEDULE_PublicRestService {

	/** Constant <code>LOGGER</code> */
	private static final Logger LOGGER = LoggerFactory.getLogger(SCHEDULE_PublicRestService.class);

	/**
	 * Bound to the named persistence unit; it is used both to load the subscription and to build
	 * the named event query.
	 */
	@PersistenceContext( unitName = "cockpit365-PU")
	private transient EntityManager			entityManager;
	
	@Autowired
	private ICAL_Calendar iCAL_Calendar;

	/**
	 * Returns the events of all calendars of the given subscription as an
	 * iCalendar document, or NOT_FOUND if the subscription does not exist.
	 *
	 * @param subscriptionId the id of the calendar subscription
	 * @return the iCalendar content
	 */
	@RequestMapping(value = "/subscription/{subscriptionId}", method = RequestMethod.GET)
	public ResponseEntity<String> getEvents(@PathVariable String subscriptionId) {
		
		String calResponse = "";
		
		// The lookup is by primary key, and a null result is the only case that leads to
		// NOT_FOUND.
		SCHEDULE_CalendarSubscription subscription = entityManager.find(SCHEDULE_CalendarSubscription.class, subscriptionId);
		
		if(subscription != null) {
			// The window runs from 90 days before today to 180 days after, 270 days in all; events
			// outside it are never returned.
			Date dateFrom = DateUtils.addDaysFromToday(-90);
			Date dateUntil = DateUtils.addDaysFromToday(180);

			// One map is shared by all calendars and only its calendar entry is replaced in each
			// pass, so the date, deleted flag and client-domain parameters are the same for every
			// query.
			Map<String, Object> queryParams = Maps.newHashMap();
			queryParams.put("dateFrom", dateFrom);
			queryParams.put("dateUntil", dateUntil);
			queryParams.put("objdeleted", false);
			// The client domain is taken from the subscription itself, so events are limited to
			// the domain the subscription belongs to.
			queryParams.put("currentClientDomain", subscription.getSecclientdomain());

			List<ISCHEDULE_Event> eventsList = Lists.newArrayList();
			for(SCHEDULE_Calendar calendar : subscription.getCalendars()) {
				queryParams.put("calendar", calendar);
				Query queryLinks = entityManager.createNamedQuery("schedule_Schedule.eventsForTimerangeInCalendar");
				// The cap applies to each calendar separately, so a subscription with three
				// calendars can gather up to 1500 events before duplicates are dropped.
				queryLinks.setMaxResults(500);
				for (Map.Entry<String, Object> queryParam : queryParams.entrySet()) {
					queryLinks.setParameter(queryParam.getKey(), queryParam.getValue());
				}
				Collection<ISCHEDULE_Event> events = queryLinks.getResultList();

				for(ISCHEDULE_Event event : events) {
					// An event found through several calendars is kept once; contains relies on
					// the event's equals and scans the whole list, so the cost grows with the
					// square of the event count.
					if(!eventsList.contains(event))
						eventsList.add(event);
				}
			}
			
			Calendar icsCalendar = iCAL_Calendar.createCalendar(eventsList);

			OutputStream fout;
			// Buffering in memory lets the whole document be returned as the response body.
			fout = new ByteArrayOutputStream();
			CalendarOutputter outputter = new CalendarOutputter();
			// If writing fails the stack trace is printed and the request ends with
			// INTERNAL_SERVER_ERROR.
			try {
				outputter.output(icsCalendar, fout);
				fout.close();
			} catch (Exception e) {
				e.printStackTrace();
				return new ResponseEntity<String>(HttpStatus.INTERNAL_SERVER_ERROR);
			}

			// ByteArrayOutputStream.toString() decodes the bytes with the platform default
			// charset.
			calResponse = fout.toString();
			
			return new ResponseEntity<String>(calResponse, HttpStatus.OK);
		} else {
			return new ResponseEntity<String>(HttpStatus.NOT_FOUND);
		}

	}
	
}
