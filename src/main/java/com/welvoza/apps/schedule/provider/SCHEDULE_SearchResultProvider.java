/*
 * Serves schedule data to the cockpit search layer in three ways. runQuery maps a query name to
 * one of two paths. The first is a full repository listing of event types, calendars, events or
 * subscriptions, handed with its list forms to runQueryFilter. The second is a calendar view that
 * gathers events in a date range from every ISCHEDULE_EventProvider bean, can narrow them to one
 * business case, and returns them as one group. getContext adds related-object groups for a single
 * event. convert fills a result entry for the four schedule types that getAppliesToClasses lists,
 * and each entry ends with shared post-processing.
 */
package com.welvoza.apps.schedule.provider;

import com.welvoza.apps.schedule.facade.ISCHEDULE_EventProvider;
import com.welvoza.apps.schedule.service.SCHEDULE_Provider;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_calendar.ISCHEDULE_Calendar;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_calendarsubscription.ISCHEDULE_CalendarSubscription;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventtype.ISCHEDULE_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_calendar.SCHEDULE_CalendarRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_calendarsubscription.SCHEDULE_CalendarSubscriptionRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_event.SCHEDULE_EventRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventTypeRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "schedule_SearchResultProvider")
public class SCHEDULE_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitEntityConverter, ICockpitContextProvider, ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(SCHEDULE_SearchResultProvider.class);

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

	/**
	 * Spring fills this map with every ISCHEDULE_EventProvider bean, keyed by bean name. runQuery
	 * asks each of them for events, so adding a provider bean adds its events to the calendar
	 * queries.
	 */
	@Autowired
	private Map<String, ISCHEDULE_EventProvider> eventProviderBeans;

	@Autowired
	private SCHEDULE_Provider schedule_Provider;

	@Autowired
	private SCHEDULE_EventTypeRepository sCHEDULE_EventTypeRepository;

	@Autowired
	private SCHEDULE_EventRepository sCHEDULE_EventRepository;

	@Autowired
	private SCHEDULE_CalendarRepository sCHEDULE_CalendarRepository;

	@Autowired
	private SCHEDULE_CalendarSubscriptionRepository sCHEDULE_CalendarSubscriptionRepository;

	@Autowired
	private ClassManager classManager;

    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    @Override
    public Help getHelp() {
        // No help is provided; callers receive null.
        return null;
    }

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

		List<CockpitResultGroup> groupList = Lists.newArrayList();
        List<IBASE_Object> queryResults = Lists.newArrayList();

        List<? extends IBASE_Object> instances = null;
        // Query names match case-insensitively. A name that matches no branch leaves instances
        // null, so runQueryFilter receives an empty list.
        if (StringUtils.equalsIgnoreCase(queryName, "eventTypes")) {
            instances = sCHEDULE_EventTypeRepository.find();

            // add list forms
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-schedule-schedule_eventtype");
        } else if (StringUtils.equalsIgnoreCase(queryName, "calendars")) {
			instances = sCHEDULE_CalendarRepository.find();

            // add list forms
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-schedule-schedule_calendar");
        } else if (StringUtils.equalsIgnoreCase(queryName, "events")) {
			instances = sCHEDULE_EventRepository.find();

            // add list forms
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-schedule-schedule_event");
        } else if (StringUtils.equalsIgnoreCase(queryName, "subscriptions")) {
			instances = sCHEDULE_CalendarSubscriptionRepository.find();

            // add list forms
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-schedule-schedule_calendarsubscription");
		  } else if (StringUtils.equalsAnyIgnoreCase(queryName, "calendarevents", "mycalendar", "eventsForObject")) {
			// The three calendar query names share this branch. The window comes from the search's
			// rangeFrom and rangeTo values and is passed unchanged to every provider.
			Date from = DateUtils.fromString(search.getAllValueForAsString("rangeFrom"), -40);
			Date until = DateUtils.fromString(search.getAllValueForAsString("rangeTo"), 40);
			CockpitResultGroup group = new CockpitResultGroup();
			List<ISCHEDULE_EventBase> scheduleEvents = Lists.newArrayList();
			// get events from providers
			for (Map.Entry<String, ISCHEDULE_EventProvider> eventProvider : eventProviderBeans.entrySet()) {
				// Each provider must return a non-null list, because isEmpty is called on the
				// result. Events from all providers are merged in map iteration order.
				List<? extends ISCHEDULE_EventBase> events = eventProvider.getValue().getEvents(from, until);
				if (!events.isEmpty()) {
					scheduleEvents.addAll(events);
				}
			}
			boolean filter = false;
			IBASE_Object filterByObject = null;
			// Only eventsForObject filters; calendarevents and mycalendar return every event the
			// providers supplied.
			if (StringUtils.equalsIgnoreCase(queryName, "eventsForObject")) {
				filter = true;
				String objEntity = search.getEntity();
				// search instance
				String objId = search.getObjidAsString();
				// Looks up the object named by the search's entity and objid. If it is not found,
				// filterByObject stays null, and the loop below lets every event through despite
				// the filter flag.
				filterByObject = this.classManager.getObjectById(objEntity, objId, false);
				// create button to create new event
				String forObjId = search.getObjidAsString();
				if (StringUtils.isNotBlank(forObjId)) {
					IBASE_Object refObj = this.classManager.getObjectById(CASE_BusinessCase.class.getName(), forObjId,
							false);
					if (refObj != null) {
						CockpitFormAction createAction = CockpitFormActionHelper.createInSidebar(
								"module_1_1-schedule-schedule_event", "create", "Create Event", "createEvent", 80);
						Map<String, Object> payload = Maps.newHashMap();
						payload.put("businesscaseRef", new ObjectRef(refObj.getId()));
						createAction.addOverrideParam("payload", payload);
						resultWithGroups.addAction(createAction);
					}
				}
			}

			for (ISCHEDULE_EventBase scheduleEvent : scheduleEvents) {

				boolean instanceAllowed = true;

				// With a found filter object, an event passes only if that object is a business
				// case whose id equals the event's businesscase id. For example, a case with id
				// "7" keeps events whose getBusinesscaseId is "7". A filter object of any other
				// type rejects every event.
				if (filter && filterByObject != null) {

					instanceAllowed = false;

					if (filterByObject instanceof ICASE_BusinessCase) {
						if (StringUtils.equals(filterByObject.getId(), scheduleEvent.getBusinesscaseId())) {
							instanceAllowed = true;
						}
					}
				}

				if (instanceAllowed) {
					// All accepted events go into one group without paging; startIndex and
					// pageSize are not used in this branch.
					CockpitRestDefault searchResultEntry = base_EntityConverter.convert(scheduleEvent, resultWithGroups, resultFormat, resultsLayout);
					group.addData(searchResultEntry);
				}

			}

            // add list forms
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-schedule-schedule_event");

			// Returns early, so the calendar results skip runQueryFilter below.
			groupList.add(group);
			return groupList;
		}

        // Copies the repository rows into the IBASE_Object list that runQueryFilter takes. That
        // call receives the search, result format, layout, startIndex and pageSize along with
        // them.
        if (instances != null) {
            for (IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }

        return this.cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

	}

    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

        // Only ISCHEDULE_Event instances get context groups; for a null or any other object the
        // result groups come back unchanged.
        if (refObject != null) {
            if (refObject instanceof ISCHEDULE_Event) {
                ISCHEDULE_Event event = (ISCHEDULE_Event) refObject;

                // get participants
                List<IBASE_Object> participants = Lists.newArrayList();
                // Persons and role assignments are merged into one participants group, persons
                // first; a null or empty collection adds nothing.
                if (event.getParticipantsPersons() != null && !event.getParticipantsPersons().isEmpty()) {
                    for (ICRM_Person participant : event.getParticipantsPersons()) {
                        participants.add(participant);
                    }
                }
                if (event.getParticipantsRoles() != null && !event.getParticipantsRoles().isEmpty()) {
                    for (IORGANIZATION_Assignment participant : event.getParticipantsRoles()) {
                        participants.add(participant);
                    }
                }

                // Groups are appended in this order with their display labels and keys. The
                // minutes come from schedule_Provider rather than from the event itself.
                addContextGroup(base_EntityConverter, participants, "Teilnehmer", "participantsroles", search, resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, event.getEventLocation(), "Ort", "location", search, resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, event.getBusinesscase(), "Auftrag", "businesscase", search, resultWithGroups, resultFormat, resultsLayout);
                addContextGroup(base_EntityConverter, event.getWorkpackage(), "Arbeitspaket", "workpackage", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, this.schedule_Provider.minutesForEvent(event), "Notizen",
						"minutes", search, resultWithGroups, resultFormat, resultsLayout);
            }
        }

        return resultWithGroups;
    }

    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        boolean converted = false;

        // ISCHEDULE_EventBase is tested first, so an instance of it is handled here even if it
        // also matches one of the later types.
        if (instance instanceof ISCHEDULE_EventBase) {
            ISCHEDULE_EventBase eventInstance = (ISCHEDULE_EventBase) instance;
            converted = true;

            // The generic conversion runs first, and the lines below then overwrite title and
            // timestamps with event-specific values.
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

            // update title from name
            searchResultEntry.setTitle(eventInstance.getObjname());

            searchResultEntry.setTimestampFrom(eventInstance.getEventTimespanRangeFrom());
            searchResultEntry.setTimestampTo(eventInstance.getEventTimespanRangeTo());

            // add description
            if (!CockpitResultFormat.LIST.equals(resultFormat)) {
                searchResultEntry.setDescription(eventInstance.getDescriptionMLString());
            }

            // allDayEvent is exposed as a custom field value taken straight from the event.
            searchResultEntry.addCustomFieldValueDirect("allDayEvent", eventInstance.getAlldayevent());

            // Event type and location are attached as compact object pointers under the keys
            // eventtype and eventLocation.
            cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, eventInstance.getEventType(), SCHEDULE_EventType.class, "eventtype", "schedule_eventtype", true);
            cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, eventInstance.getEventLocation(), GEO_Location.class, "eventLocation", "schedule_EventBase_eventLocation", true);

            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);

            // get related tasks
            if (instance instanceof ISCHEDULE_Event) {
                ISCHEDULE_Event scheduleEventInstance = (ISCHEDULE_Event) instance;

                // Related tasks are gathered only for DEFAULTWITHRELATED results on full events.
                // The prepare and follow-up task collections must be non-null, because isEmpty is
                // called on them. processMonitoringAndPhases runs only when at least one task is
                // found.
                if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
                    List<ITASK_Task> relatedTasks = Lists.newArrayList();

                    if (!scheduleEventInstance.getPreparetasks().isEmpty()) {
                        relatedTasks.addAll(scheduleEventInstance.getPreparetasks());
                    }
                    if (!scheduleEventInstance.getFollowuptasks().isEmpty()) {
                        relatedTasks.addAll(scheduleEventInstance.getFollowuptasks());
                    }

                    if (!relatedTasks.isEmpty()) {
                        cockpitRestDefaultUtils.processMonitoringAndPhases(instance, relatedTasks, searchResultEntry, search, resultFilters, null);
                    }
                }
            }

        } else if (instance instanceof ISCHEDULE_EventType) {
            // Event types, calendars and subscriptions get only the generic conversion.
            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
        } else if (instance instanceof ISCHEDULE_Calendar) {
            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
        }  else if (instance instanceof ISCHEDULE_CalendarSubscription) {
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
		}

        // run finally after the converter selected the corresponding base class
        if (converted) {
            // Post-processing runs once for whichever type matched; an unmatched instance returns
            // false without touching the entry.
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }

        return converted;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        // Lists the four interfaces that convert has branches for. A type added to one should be
        // added to the other, so that convert returns true for every listed class.
        List<Class<?>> classes = Lists.newArrayList();

        classes.add(ISCHEDULE_EventBase.class);
        classes.add(ISCHEDULE_EventType.class);
        classes.add(ISCHEDULE_Calendar.class);
        classes.add(ISCHEDULE_CalendarSubscription.class);

        return classes;
    }
}
