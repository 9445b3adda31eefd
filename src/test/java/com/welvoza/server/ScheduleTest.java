/*
 * Integration tests for the schedule and activity-log features, run against the Spring context
 * that CockpitTestBase provides. Each test first builds its own data, either through the
 * repositories or through form-save REST calls, and then checks the outcome in one of three ways:
 * by calling REST endpoints through MockMvc, by running `$schedule` and `$activitylog` scripts
 * with the expression evaluation service, or by publishing a Spring event. Results are checked in
 * three forms: JSON with JsonPath, iCalendar text parsed with ical4j, and entities read back from
 * the repositories. The `event` helper creates and saves most events, and `unique` suffixes
 * subjects and keys so that assertions over all events or log entries can find the rows a test
 * made.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryType;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_minute.MINUTES_Minute;
import com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendar.SCHEDULE_Calendar;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendarsubscription.SCHEDULE_CalendarSubscription;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.event.module_1_1.schedule.schedule_eventtriggerevent.SCHEDULE_EventTriggerEventEvent;
import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntryRepository;
import com.welvoza.server.core.repository.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryTypeRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.minutes.minutes_minute.MINUTES_MinuteRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_executionphase.PROCESS_ExecutionPhaseRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_calendar.SCHEDULE_CalendarRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_calendarsubscription.SCHEDULE_CalendarSubscriptionRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_event.SCHEDULE_EventRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventTypeRepository;
import com.welvoza.server.core.repository.module_1_1.geo.geo_location.GEO_LocationRepository;
import com.welvoza.server.core.repository.module_1_1.system.client.client_domain.CLIENT_DomainRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.model.DiffList;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.component.VEvent;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.MediaType;

/**
 * Schedule: the events REST API and iCalendar feed, the event provider, the schedule
 * and activity log queries, context, history and search, the change set, the create hook, the
 * public services and the trigger event listener.
 */
class ScheduleTest extends CockpitTestBase {

	/**
	 * Used to create, save and re-read events; `getByIdSkipAclCheck` reads an event back after
	 * REST calls have changed it.
	 */
	@Autowired
	private SCHEDULE_EventRepository eventRepository;

	@Autowired
	private SCHEDULE_EventTypeRepository eventTypeRepository;

	@Autowired
	private SCHEDULE_CalendarRepository calendarRepository;

	@Autowired
	private SCHEDULE_CalendarSubscriptionRepository subscriptionRepository;

	@Autowired
	private CASE_BusinessCaseRepository caseRepository;

	@Autowired
	private MINUTES_MinuteRepository minuteRepository;

	@Autowired
	private ACTIVITY_LogEntryRepository logEntryRepository;

	@Autowired
	private ACTIVITY_LogEntryTypeRepository logEntryTypeRepository;

	@Autowired
	private PROCESS_ExecutionPhaseRepository phaseRepository;

	@Autowired
	private CLIENT_DomainRepository domainRepository;

	/**
	 * Runs script text against the `$schedule` and `$activitylog` services; the third argument of
	 * `evaluateDirect` binds script variables such as `$ev`.
	 */
	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private ICockpitActivitylogService activitylog_PublicService;

	/**
	 * The trigger-event test reads state right after `publishEvent` returns, so it relies on the
	 * listener running before that call returns.
	 */
	@Autowired
	private ApplicationEventPublisher publisher;

	/**
	 * Builds an event from the repository defaults, sets its German subject, its time range and an
	 * optional business case, and returns the saved instance; callers use that return value for
	 * ids.
	 */
	private SCHEDULE_Event event(String subject, Date from, Date until, SCHEDULE_Calendar calendar, CASE_BusinessCase businessCase) {
		SCHEDULE_Event event = eventRepository.getNewWithDefaults();
		event.setSubjectMLString_de(subject);
		event.setEventTimespanRangeFrom(from);
		event.setEventTimespanRangeTo(until);
		event.setBusinesscase(businessCase);
		// Events go into the DEFAULT client domain, which is also the domain the feed test gives
		// its subscription.
		event.setSecclientdomain(domainRepository.getByExternalKey("DEFAULT", AccessFor.FIND_INTERNAL));
		// A null calendar leaves the event in no calendar, which is enough for tests that do not
		// read a subscription feed.
		if (calendar != null) {
			event.getCalendars().add(calendar);
		}
		return eventRepository.save(event);
	}

	/**
	 * Appends the first 8 characters of a random UUID, e.g. "Standup" becomes "Standup-" followed
	 * by 8 hex characters, so a lookup by subject or key matches only this test's row.
	 */
	private static String unique(String name) {
		return name + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	@Test
	void todaysEventsAreServedOverRestAsCalendarQueryAndAsMyDay() throws Exception {
		// The event runs from one hour before now to one hour after, so it falls on today and is
		// in progress while the test runs.
		String subject = unique("Standup");
		Date now = new Date();
		event(subject, DateUtils.addHours(now, -1), DateUtils.addHours(now, 1), null, null);

		// Without start or end parameters, the search must include today's event.
		mvc.perform(get("/rest/scheduleapp/events/search").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].subject", hasItem(subject)));
		// An explicit range in January 2031 must exclude it, which shows the parameters replace
		// the default window.
		mvc.perform(get("/rest/scheduleapp/events/search").param("start", "2031-01-01").param("end", "2031-01-31").with(admin()))
				.andExpect(jsonPath("$.result[*].subject", not(hasItem(subject))));
		mvc.perform(get("/rest/query/$schedule.calendarevents").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].title", hasItem(subject)));
		// The my-day history lists today's items together with an `inProgress` flag.
		String myDay = mvc.perform(get("/rest/history/module_1_1-activitylog-activity_logentry/myday").with(admin())).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		// The filter returns one value per matching title; `containsExactly(true)` therefore
		// requires exactly one match, and that match must be flagged as in progress.
		List<Boolean> inProgress = JsonPath.read(myDay, "$.result[?(@.title == '" + subject + "')].inProgress");
		assertThat(inProgress).containsExactly(true);
	}

	@Test
	void theLocationOfAnEventIsShownAsALocation(@Autowired GEO_LocationRepository locationRepository) throws Exception {
		String subject = unique("Visit");
		SCHEDULE_Event event = event(subject, DateUtils.addHours(new Date(), -1), DateUtils.addHours(new Date(), 1), null, null);
		// The location is set after the helper has already saved the event, so the event must be
		// saved again to store it.
		event.setEventLocation(locationRepository.save(locationRepository.getNewWithDefaults()));
		eventRepository.save(event);

		// The location appears as a reference whose `entity` is the location's type key.
		mvc.perform(get("/rest/query/$schedule.calendarevents").with(admin())).andExpect(jsonPath(
				"$.result.results[0].data[?(@.title == '" + subject + "')].customFields.eventLocation.entity", hasItem("module_1_1-geo-geo_location")));
	}

	@Test
	void subscriptionFeedAnswersTheEventsOfItsCalendarsAsICalendar() throws Exception {
		// Two calendars are created, but the subscription only holds the first, so the feed can be
		// checked for exclusion as well as inclusion.
		SCHEDULE_Calendar calendar = calendarRepository.save(calendarRepository.getNewWithDefaults());
		SCHEDULE_Calendar otherCalendar = calendarRepository.save(calendarRepository.getNewWithDefaults());
		SCHEDULE_CalendarSubscription subscription = subscriptionRepository.getNewWithDefaults();
		subscription.getCalendars().add(calendar);
		subscription.setSecclientdomain(domainRepository.getByExternalKey("DEFAULT", AccessFor.FIND_INTERNAL));
		subscription = subscriptionRepository.save(subscription);
		// Both events start three days ahead and last two hours; they differ only in their
		// calendar.
		Date from = DateUtils.addDays(new Date(), 3);
		SCHEDULE_Event inFeed = event(unique("Board meeting"), from, DateUtils.addHours(from, 2), calendar, null);
		event(unique("Other calendar"), from, DateUtils.addHours(from, 2), otherCalendar, null);

		// The feed is requested without `admin()`, so this public path answers without a logged-in
		// user.
		String ics = mvc.perform(get("/rest/public/calendar/subscription/" + subscription.getId())).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsString();
		Calendar calendarRead = new CalendarBuilder().build(new StringReader(ics));
		List<VEvent> events = calendarRead.getComponents("VEVENT");
		// One VEVENT means the event in the other calendar was left out.
		assertThat(events).hasSize(1);
		assertThat(events.get(0).getSummary().get().getValue()).isEqualTo(inFeed.getSubjectMLString_de());
		// The iCalendar UID is the event's id.
		assertThat(events.get(0).getUid().get().getValue()).isEqualTo(inFeed.getId());

		// A subscription id that does not exist yields 404 rather than an empty calendar.
		mvc.perform(get("/rest/public/calendar/subscription/" + UUID.randomUUID())).andExpect(status().isNotFound());
	}

	@Test
	void createHookSetsOrganizerAndChangeSetMovesTheEvent() throws Exception {
		// The form save sends only a subject, so the organizer checked below must have been set by
		// the server when it created the event.
		String saved = mvc.perform(post("/rest/domainapp/module_1_1-schedule-schedule_event/form/save").contentType(MediaType.APPLICATION_JSON)
				.content("{\"subjectMLString_de\":\"" + unique("Review") + "\"}").with(admin())).andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsString();
		String eventId = JsonPath.read(saved, "$.result.cockpitId");
		assertThat(eventRepository.getByIdSkipAclCheck(eventId).getOrganizer()).isNotNull();

		// A change set lists, per object, changed fields by `fieldId` with their new values; the
		// client id `cId` is echoed in the result so the caller can match answers to entries.
		mvc.perform(post("/rest/changeset").contentType(MediaType.APPLICATION_JSON)
				.content("{\"entries\":[{\"objid\":\"" + eventId + "\",\"cId\":\"c1\",\"data\":[{\"fieldId\":\"timestampFrom\",\"newValue\":\"2030-03-04T10:00:00.000Z\"},"
						+ "{\"fieldId\":\"timestampTo\",\"newValue\":\"2030-03-04T11:30:00.000Z\"}]}]}")
				.with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.result[0].cId").value("c1"));
		SCHEDULE_Event moved = eventRepository.getByIdSkipAclCheck(eventId);
		// Formatting to the minute leaves seconds and milliseconds out of the comparison.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertThat(format.format(moved.getEventTimespanRangeFrom())).isEqualTo("2030-03-04 10:00");
		assertThat(format.format(moved.getEventTimespanRangeTo())).isEqualTo("2030-03-04 11:30");
	}

	@Test
	void formSaveTakesDatesAndListsOfIdsAndRefusesATextThatIsNoDate() throws Exception {
		// The calendar is created by form save and its `cockpitId` is taken from the response.
		String calendarId = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-schedule-schedule_calendar/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"objname\":\"" + unique("Team") + "\"}")).andReturn().getResponse().getContentAsString(),
				"$.result.cockpitId");
		// `calendars` is sent as a JSON array of ids.
		String list = "[\"" + calendarId + "\"]";
		// The day is three days ahead; the event's start is sent as local ISO text without a zone,
		// and its end as epoch milliseconds of 10:30 local time, so both date forms are covered.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.addDays(new Date(), 3));
		String eventId = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-schedule-schedule_event/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Planning\",\"eventTimespanRangeFrom\":\"" + day + "T09:00:00\","
						+ "\"eventTimespanRangeTo\":" + new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 10:30").getTime() + ",\"calendars\":" + list + "}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		String subscriptionId = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-schedule-schedule_calendarsubscription/form/save").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"calendars\":" + list + "}")).andReturn().getResponse().getContentAsString(),
				"$.result.cockpitId");

		// Updating the start to text that is no date must fail with 400 and a message containing
		// "no date".
		mvc.perform(post("/rest/domainapp/module_1_1-schedule-schedule_event/form/save").param("objId", eventId).with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"eventTimespanRangeFrom\":\"17th of December\"}")).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.containsString("no date")));
		// The new calendar holds only the Planning event, so the feed of the subscription on it
		// has a single VEVENT.
		List<VEvent> events = new CalendarBuilder().build(new StringReader(mvc.perform(get("/rest/public/calendar/subscription/" + subscriptionId))
				.andReturn().getResponse().getContentAsString())).getComponents("VEVENT");
		// iCalendar gives UTC times as yyyyMMdd'T'HHmmss'Z'. The local 09:00 start is formatted
		// this way; with a JVM zone of UTC+1 it becomes T080000Z. The start still equals 09:00,
		// which shows the rejected update left the stored value unchanged.
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		assertThat(events).hasSize(1);
		assertThat(events.get(0).getStartDate().get().getValue()).isEqualTo(utc.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 09:00")));
		assertThat(events.get(0).getEndDate().get().getValue()).isEqualTo(utc.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 10:30")));
	}

	@Test
	void eventContextAndEventsOfABusinessCase() throws Exception {
		CASE_BusinessCase businessCase = caseRepository.getNewWithDefaults();
		businessCase.setSubjectMLString_de(unique("Order"));
		businessCase = caseRepository.save(businessCase);
		Date from = DateUtils.addDays(new Date(), 1);
		// Only this event is linked to the business case; the unrelated event is there to show
		// that the per-object query leaves it out.
		SCHEDULE_Event ofCase = event(unique("Site visit"), from, DateUtils.addHours(from, 1), null, businessCase);
		String otherSubject = unique("Unrelated");
		event(otherSubject, from, DateUtils.addHours(from, 1), null, null);
		MINUTES_Minute minute = minuteRepository.getNewWithDefaults();
		minute.setSubjectMLString_de("Notes of the visit");
		// The minute points to the event, so the event's context must list it.
		minute.setForEvent(ofCase);
		minuteRepository.save(minute);

		// The context of the event groups related objects by titled result; the minute appears
		// under "Notizen", with its subject as `name`.
		mvc.perform(get("/rest/context/" + ofCase.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].title", hasItem("Auftrag")))
				.andExpect(jsonPath("$.result.results[?(@.title == 'Notizen')].data[0].name").value("Notes of the visit"));

		// `value` on a list with a single item compares that item, so exactly one event must be
		// linked to the business case.
		mvc.perform(get("/rest/query/$schedule.eventsForObject").param("entity", "module_1_1-businesscase-case_businesscase")
				.param("objid", businessCase.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].title").value(ofCase.getSubjectMLString_de()))
				.andExpect(jsonPath("$.result.actions[0].name").value("Create Event"));
		// The general events query has no object filter, so it includes the unrelated event too.
		mvc.perform(get("/rest/query/$schedule.events").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].title", hasItem(otherSubject)));
	}

	@Test
	void publicServiceCreatesEventsWithTheirTypeAndOffersConsultationSlots() {
		// The key is "KICKOFF" plus 4 upper-case hex characters, 11 characters in all;
		// `substring(7)` yields those 4 characters.
		String key = "KICKOFF" + UUID.randomUUID().toString().substring(0, 4).toUpperCase();
		// The arguments are subject, description, event-type key, start and end; the expression
		// reads `.result.subject` from the returned value.
		String created = expressionEvaluationService
				.evaluateDirect("$schedule.createEvent('Kickoff', 'First meeting', '" + key + "', '2030-01-02 10:00', '2030-01-02 11:00').result.subject", null, null);
		assertThat(created).isEqualTo("Kickoff");
		// A second event with the same key, given date-only values and an empty description, must
		// reuse the type, which the single match below confirms.
		expressionEvaluationService.evaluateDirect("$schedule.createEvent('Second', '', '" + key + "', '2030-01-03', '2030-01-03')", null, null);
		// Query-by-example: the new instance with only its external key set is the filter.
		SCHEDULE_EventType example = new SCHEDULE_EventType(false);
		example.setObjexternalkey(key);
		List<SCHEDULE_EventType> types = eventTypeRepository.find(example, AccessFor.FIND_INTERNAL);
		assertThat(types).hasSize(1);
		// The type subject is "Kickoff" followed by the key suffix in lower case, e.g. key
		// "KICKOFFAB12" gives "Kickoffab12".
		assertThat(types.get(0).getSubjectMLString_de()).isEqualTo("Kickoff" + key.substring(7).toLowerCase());

		// 2030-01-02 is a Wednesday, 2030-01-05 a Saturday
		assertThat(expressionEvaluationService.evaluateDirect("#foreach($s in $schedule.getAssignableSlots('cal', '2030-01-02', 3))$s.key;#end", null, null))
				.isEqualTo("2030-01-02T14:00;2030-01-02T15:00;2030-01-02T16:00;");
		// Asking for three slots on the Saturday returns only 10:00, so fewer slots than requested
		// can come back.
		assertThat(expressionEvaluationService.evaluateDirect("#foreach($s in $schedule.getAssignableSlots('cal', '2030-01-05', 3))$s.key;#end", null, null))
				.isEqualTo("2030-01-05T10:00;");
	}

	/** An entry logged by a type's key gets that type when several types exist. */
	@Test
	void logEntryByKeyTakesTheTypeOfThatKey() {
		SCHEDULE_Event event = event(unique("Visit"), new Date(), DateUtils.addHours(new Date(), 1), null, null);
		String key = null;
		// Two types get distinct keys; `key` is overwritten on each pass, so afterwards it holds
		// the second key, whose subject is "Besuch B".
		for (String subject : new String[] { "Besuch A", "Besuch B" }) {
			ACTIVITY_LogEntryType type = logEntryTypeRepository.getNewWithDefaults();
			type.setObjexternalkey(key = unique("VISIT"));
			type.setSubjectMLString_de(subject);
			logEntryTypeRepository.save(type);
		}
		// `$ev` is bound to the event through the variable map; `{}` passes empty details.
		expressionEvaluationService.evaluateDirect("$activitylog.logEventByKey($ev, '" + key + "', {})", null, Map.of("ev", event));
		// Filtering by the event's id must leave exactly one entry, with the subject of the second
		// type.
		assertThat(logEntryRepository.find(AccessFor.FIND_INTERNAL).stream().filter(e -> event.getId().equals(e.getObjectInstance())))
				.extracting(ACTIVITY_LogEntry::getSubjectMLString_de).containsExactly("Besuch B");
	}

	@Test
	void activityLogIsWrittenAndShownAsHistoryQueriesAndSearch() throws Exception {
		Date from = DateUtils.addDays(new Date(), 2);
		SCHEDULE_Event event = event(unique("Customer call"), from, DateUtils.addHours(from, 1), null, null);
		// `getByExternalKey` returns null when no type has the key, and only then is the type
		// created.
		ACTIVITY_LogEntryType type = logEntryTypeRepository.getByExternalKey("CALL_LOGGED", AccessFor.FIND_INTERNAL);
		if (type == null) {
			type = logEntryTypeRepository.getNewWithDefaults();
			type.setObjexternalkey("CALL_LOGGED");
			type.setSubjectMLString_de("Anruf protokolliert");
			type = logEntryTypeRepository.save(type);
		}
		// The details map sets `statuschange_to`, which the assertion on log entries reads back as
		// "DONE".
		expressionEvaluationService.evaluateDirect("$activitylog.logEventByKey($ev, 'CALL_LOGGED', $details)", null,
				Map.of("ev", event, "details", Map.of("statuschange_to", "DONE")));

		// Only `currentstategroup` changes here; `description` has the same old and new value. A
		// single entry, "State group changed", is expected from these diffs.
		DiffList diffs = new DiffList();
		diffs.addDiff("currentstategroup", null, null, "OPEN", "COMPLETED");
		diffs.addDiff("description", null, null, "same", "same");
		activitylog_PublicService.logEvent(event, diffs);
		PROCESS_ExecutionPhase phaseFrom = phaseRepository.save(phaseRepository.getNewWithDefaults());
		PROCESS_ExecutionPhase phaseTo = phaseRepository.save(phaseRepository.getNewWithDefaults());
		// The phase change is logged against the event with the ids of the two saved phases; the
		// log-entries query later shows it with a diff whose attribute is "Phase".
		activitylog_PublicService.logPhaseChange("Phase reached", "", event, null, null, null, phaseFrom.getId(), phaseTo.getId(), null);
		String orphan = unique("Orphan");
		// This entry names a random object id, so it belongs to no event and must not be listed by
		// the unfiltered log-entries query.
		activitylog_PublicService.logEvent(orphan, "", UUID.randomUUID().toString(), null, null);

		// Only entries whose `objectInstance` is this event's id are kept, leaving the three
		// logged above; any order is accepted.
		List<ACTIVITY_LogEntry> entries = logEntryRepository.find(AccessFor.FIND_INTERNAL).stream()
				.filter(e -> event.getId().equals(e.getObjectInstance())).collect(Collectors.toList());
		assertThat(entries).extracting(ACTIVITY_LogEntry::getSubjectMLString_de).containsExactlyInAnyOrder("Anruf protokolliert",
				"State group changed", "Phase reached");
		assertThat(entries).extracting(ACTIVITY_LogEntry::getStatuschange_to).contains("DONE");

		// The object history of the event includes the phase entry.
		mvc.perform(get("/rest/history/module_1_1-schedule-schedule_event/" + event.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].title", hasItem("Phase reached")));
		// `forId` limits the log entries to one object.
		mvc.perform(get("/rest/query/$activitylog.logentries").param("forId", event.getId()).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].title", hasItem("Anruf protokolliert")))
				.andExpect(jsonPath("$.result.results[0].data[?(@.title == 'Phase reached')].customFields.diff[0].attribute").value("Phase"));
		mvc.perform(get("/rest/query/$activitylog.logentries").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].title", not(hasItem(orphan))));
		// The messages query takes a JSON filter in which `any` lists keys with values; here it
		// selects entries by the message key CALL_LOGGED.
		mvc.perform(post("/rest/query/$activitylog.messages").contentType(MediaType.APPLICATION_JSON)
				.content("{\"any\":[{\"key\":\"messageKeys\",\"value\":[\"CALL_LOGGED\"]}]}").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].title", hasItem("Anruf protokolliert")));
		// The full-text search, limited to the log-entry type, finds the phase entry by its
		// subject.
		mvc.perform(get("/rest/search").param("q", "Phase reached").param("entity", "module_1_1-activitylog-activity_logentry").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].title", hasItem("Phase reached")));
	}

	@Test
	void triggerEventOpensEventsWithAType() {
		// Neither event is saved; the listener acts on the instances handed to it, so the test
		// reads their state directly.
		SCHEDULE_Event typed = new SCHEDULE_Event(true);
		typed.setEventType(eventTypeRepository.save(eventTypeRepository.getNewWithDefaults()));
		SCHEDULE_Event untyped = new SCHEDULE_Event(true);
		// Only the event with a type is expected to be set to OPEN; the event without a type keeps
		// a null state group.
		publisher.publishEvent(new SCHEDULE_EventTriggerEventEvent(typed));
		publisher.publishEvent(new SCHEDULE_EventTriggerEventEvent(untyped));
		assertThat(typed.getCurrentstategroup()).isEqualTo(STATE_statusgroup.OPEN);
		assertThat(untyped.getCurrentstategroup()).isNull();
	}
}
