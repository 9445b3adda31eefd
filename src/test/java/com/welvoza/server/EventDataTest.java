/*
 * Drives the event REST endpoints through the inherited mvc with admin() and checks where saved
 * events and event types appear in search, in named queries and in history, and that an activity
 * log entry shows up in neither schedule view. Each test first saves its rows through the
 * repositories, then inspects the JSON replies with JsonPath. Names carry a random suffix, so the
 * hasItem and contains checks match only this test's rows. The two string constants are the item
 * identifiers the replies use to tag result groups, rows and forms.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.apps.eventdata.EVENTS_EventsEventProvider;
import com.welvoza.apps.schedule.service.SCHEDULE_ScheduleController;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.domain.module_1_1.eventmgr.event_event.EVENT_Event;
import com.welvoza.server.core.domain.module_1_1.eventmgr.event_eventtype.EVENT_EventType;
import com.welvoza.server.core.repository.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntryRepository;
import com.welvoza.server.core.repository.module_1_1.eventmgr.event_event.EVENT_EventRepository;
import com.welvoza.server.core.repository.module_1_1.eventmgr.event_eventtype.EVENT_EventTypeRepository;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Event data: the events' search, queries and conversion, the events as history, and
 * the (disabled) calendar event provider of the activity log.
 */
class EventDataTest extends CockpitTestBase {

	/**
	 * Item identifier of events: expected in results[].itemIdentifier, data[].entity and
	 * forms[].formName, and used as the entity segment of the history URL.
	 */
	private static final String EVENT = "module_1_1-eventmgr-event_event";

	private static final String EVENTTYPE = "module_1_1-eventmgr-event_eventtype";

	@Autowired
	private EVENT_EventRepository eventRepository;

	@Autowired
	private EVENT_EventTypeRepository eventTypeRepository;

	@Autowired
	private ACTIVITY_LogEntryRepository logEntryRepository;

	@Autowired
	private SCHEDULE_ScheduleController schedule_ScheduleController;

	/**
	 * Appends a dash and the first 8 characters of a random UUID, which are the hex digits of its
	 * first group, so a name such as Sommerfest plus dash plus eight hex characters is distinct
	 * for each call.
	 */
	private static String unique(String name) {
		return name + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Starts from the repository's defaulted new instance, sets only objname and returns the saved
	 * entity, whose id later goes into URLs and query parameters.
	 */
	private EVENT_Event event(String name) {
		EVENT_Event event = eventRepository.getNewWithDefaults();
		event.setObjname(name);
		return eventRepository.save(event);
	}

	private EVENT_EventType eventType(String name) {
		EVENT_EventType eventType = eventTypeRepository.getNewWithDefaults();
		eventType.setObjname(name);
		return eventTypeRepository.save(eventType);
	}

	@Test
	void searchFindsEventsInFullTextAndEventTypesOnlyByEntity() throws Exception {
		String name = unique("Sommerfest");
		event(name);
		eventType(name);

		// Without an entity parameter the event's group must list the name, while no group may be
		// tagged as an event type, although an event type with exactly the same name was saved.
		mvc.perform(get("/rest/search").param("q", name).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == '" + EVENT + "')].data[*].name", hasItem(name)))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem(EVENTTYPE))));
		// With entity set to the event type identifier the roles swap: the event type group holds
		// the name and no event group appears.
		mvc.perform(get("/rest/search").param("q", name).param("entity", EVENTTYPE).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == '" + EVENTTYPE + "')].data[*].name", hasItem(name)))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem(EVENT))));
	}

	@Test
	void queriesListEventsAndEventTypesWithTheirCreateForms() throws Exception {
		String name = unique("Herbstmarkt");
		EVENT_Event event = event(name);
		eventType(name);

		// The event query takes the search text in q; its first result group must include the
		// name, its first row must be tagged as an event, and the reply must offer the event
		// create form.
		mvc.perform(get("/rest/query/$events.events").param("q", name).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].name", hasItem(name)))
				.andExpect(jsonPath("$.result.results[0].data[0].entity").value(EVENT))
				.andExpect(jsonPath("$.result.forms[*].formName", hasItem(EVENT)));
		// The event type query is sent the event's id in objid, yet its first row must still be an
		// event type and its form list must hold the event type form.
		mvc.perform(get("/rest/query/$events.eventtypes").param("q", name).param("objid", event.getId()).with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.results[0].data[0].entity").value(EVENTTYPE))
				.andExpect(jsonPath("$.result.forms[*].formName", hasItem(EVENTTYPE)));
		// an unknown query name lists nothing and offers no form
		mvc.perform(get("/rest/query/$events.unknown").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data").doesNotExist()).andExpect(jsonPath("$.result.forms").doesNotExist());
	}

	@Test
	void theEventItselfIsHistoryOfAnEvent() throws Exception {
		String first = unique("Konzert");
		String second = unique("Lesung");
		EVENT_Event event = event(first);
		event(second);

		// contains requires the name list to be exactly the first event's name, so the second
		// event saved just before must not show up in this event's history; the single entry must
		// also carry a timestampFrom.
		mvc.perform(get("/rest/history/" + EVENT + "/" + event.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].name", contains(first)))
				.andExpect(jsonPath("$.result[0].timestampFrom").exists());
	}

	@Test
	void activityLogEventProviderIsAskedByTheScheduleAndDeliversNoEvents() throws Exception {
		ACTIVITY_LogEntry logEntry = logEntryRepository.getNewWithDefaults();
		String name = unique("Logbuch");
		logEntry.setObjname(name);
		logEntry.setSubjectMLString_de(name);
		// The entry spans from one hour before to one hour after the current time, so any window
		// around now covers it; even so, neither schedule request may return its subject or title.
		logEntry.setEventTimespanRangeFrom(DateUtils.addHours(new Date(), -1));
		logEntry.setEventTimespanRangeTo(DateUtils.addHours(new Date(), 1));
		logEntryRepository.save(logEntry);

		// anySatisfy passes when at least one registered provider has the events provider class
		// together with the name ACTIVITY_LogEntry_pl.
		assertThat(schedule_ScheduleController.getEventProviderList()).anySatisfy(provider -> {
			assertThat(provider.getCanonicalClassName()).isEqualTo(EVENTS_EventsEventProvider.class.getCanonicalName());
			assertThat(provider.getName()).isEqualTo("ACTIVITY_LogEntry_pl");
		});
		mvc.perform(get("/rest/scheduleapp/events/search").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].subject", not(hasItem(name))));
		mvc.perform(get("/rest/query/$schedule.calendarevents").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].title", not(hasItem(name))));
	}
}
