/*
 * Collects calendar events from every registered event provider and also supplies today's events
 * as history entries. getEventProviderList discovers all ISCHEDULE_EventProvider beans on its
 * first call and records each provider's class name, name and enabled flag. getSchedule_Events
 * resolves each enabled provider's bean again by class, widens the requested range to whole months
 * and filters what comes back, and getEvents converts that result to adapter objects. The provider
 * list is the only mutable shared state.
 */
package com.welvoza.apps.schedule.service;

import com.welvoza.apps.schedule.facade.ISCHEDULE_EventProvider;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.converter.module_1_1.schedule.SCHEDULE_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.context.AppContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_event.SCHEDULEEventImpl;
import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULEEventBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("schedule_ScheduleController")
@Deprecated
public class SCHEDULE_ScheduleController  implements ICockpitHistory, Serializable {
	
	// +++ Private member variables.
	private static final long serialVersionUID = 6641102892925548637L;
	private static Logger LOGGER = LoggerFactory.getLogger(SCHEDULE_ScheduleController.class);
	
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	@Autowired
	private GenericSearchService genericSearchService;
	
	@Autowired
	private BASE_QueryService base_QueryService;

	/**
	 * Null until getEventProviderList first runs or setEventProviderList replaces it;
	 * registerEventProvider appends to it, so it must be non-null by then.
	 */
	private List<SCHEDULE_ControllerEventProvider> eventProviderList;
	
	/**
	 * The class is instantiated reflectively just to read its event name, so it needs an
	 * accessible no-argument constructor; if that fails, the error is logged and only this
	 * provider is left out.
	 */
	private void registerEventProvider(Class<? extends ISCHEDULE_EventProvider> clazz) {
		ISCHEDULE_EventProvider eventProviderInstance = null;
		try {
			eventProviderInstance = clazz.newInstance();
			SCHEDULE_ControllerEventProvider eventProvider = new SCHEDULE_ControllerEventProvider();
			eventProvider.setName(eventProviderInstance.getEventName());
			eventProvider.setCanonicalClassName(clazz.getCanonicalName());
			eventProvider.setColor(eventProvider.getColor());
			eventProvider.setEnabled(true);
			this.eventProviderList.add(eventProvider);
		} catch (Exception e) {
			CockpitLogging.addException(e, clazz, "SYS0000002", new String[0]);
		}
	}
	
	
	@Override
	public List<String> getHistoryProviderFor() {
		// getHistoryEntries produces entries only for the activity log key.
		List<String> providerForEntitiesList = Lists.newArrayList();
		providerForEntitiesList.add("module_1_1-chat-chat_channel");
		providerForEntitiesList.add("module_1_1-activitylog-activity_logentry");
		return providerForEntitiesList;
	}

	@Override
	public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId, IBASE_Object objectInstance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		List<CockpitHistoryEntry> historyEntries = Lists.newArrayList();
		if(StringUtils.equalsIgnoreCase(entity, "module_1_1-activitylog-activity_logentry")) {
			// The objId "myday", compared case-insensitively, selects events between the two
			// midnights DateUtils computes for today.
			if(StringUtils.equalsIgnoreCase(objId, "myday")) {
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("dateFrom", DateUtils.getMidnightAM(DateUtils.now()));
				queryParams.put("dateUntil", DateUtils.getMidnightPM(DateUtils.now()));
				List<SCHEDULE_Event> events = base_QueryService.runNamedQuery("schedule_Schedule.eventsForTimerange", queryParams);
				// The caller's search narrows the queried events; the cast below assumes the named
				// query yields only SCHEDULE_Event objects.
				FilteredSearchResult eventsFiltered = genericSearchService.filter(search, events);
				for(IBASE_Object eventBase : eventsFiltered.getFilteredResults()) {
					SCHEDULE_Event event = (SCHEDULE_Event) eventBase;
					CockpitHistoryEntry entry = new CockpitHistoryEntry();
					entry.setTitle(event.getSubjectMLString());
					entry.setDescription(event.getDescriptionMLString());
					if(StringUtils.isBlank(event.getObjicon())) {
						entry.setIcon("calendar");
					} else {
						entry.setIcon(event.getObjicon());
					}
					entry.setStyle(event.getStyleBackgroundColor());
					entry.setTitleDetail(DateUtils.getTimeRangeString(event.getEventTimespanRangeFrom(), event.getEventTimespanRangeTo()));
					entry.setTimestampFrom(event.getEventTimespanRangeFrom());
					entry.setTimestampTo(event.getEventTimespanRangeTo());
					// Marked in progress when the current time lies between the entry's from and
					// to timestamps.
					if(DateUtils.isDateInBetween(DateUtils.now(), entry.getTimestampFrom(), entry.getTimestampTo())) {
						entry.setInProgress(true);
					}
					historyEntries.add(entry);
				}
			}
			if(!historyEntries.isEmpty()) ListUtils.sortByDate(historyEntries, "timestampFrom");
		}
		return historyEntries;
	}
	
	/**
	 * method getEvents
	 * 
	 * Return the events of all enabled event providers as adapter objects
	 * 
	 * @return list of {@link ISCHEDULEEventBase}
	 * 
	 */
	public List<ISCHEDULEEventBase> getEvents(Date start, Date end) {
		List<ISCHEDULEEventBase> eventList = Lists.newArrayList();
		
		List<ISCHEDULE_EventBase> scheduleEvents = getSchedule_Events(start, end);
		
		if (scheduleEvents != null && !scheduleEvents.isEmpty()) {
			// Each domain event is copied into a new SCHEDULEEventImpl, keeping the
			// provider-by-provider order of getSchedule_Events.
			for (ISCHEDULE_EventBase event : scheduleEvents) {
				ISCHEDULEEventBase calendarEvent = new SCHEDULEEventImpl();
				calendarEvent = SCHEDULE_AdapterConverter.convertToAdapter(event, calendarEvent, false);
				eventList.add(calendarEvent);
			}
		}

		return eventList;
	}

	/**
	 * method getSchedule_Events
	 * 
	 * @result List of events
	 * 
	 * @see List<ISCHEDULE_EventBase>
	 * 
	 */
	private List<ISCHEDULE_EventBase> getSchedule_Events(Date startRange, Date endRange) {
		List<ISCHEDULE_EventBase> schedule_EventList = new ArrayList<ISCHEDULE_EventBase>();

		String eventColor = "";
		// For example, a request from the 17th of one month to the 3rd of a later month queries
		// from the 1st to the last day (28 to 31) of the later month; the end keeps endRange's
		// time of day because only the day field changes.
		Date start = DateUtils.setDays(startRange, 1);
		// The range starts on the first day of the start month and ends on the last day of the end month
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endRange);
		calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		Date end = calendar.getTime();
		Class<?> clazz = null;
		boolean eventProviderEnabled = true;
		
		for (SCHEDULE_ControllerEventProvider eventProvider : getEventProviderList()) {
			eventProviderEnabled = eventProvider.isEnabled();
			try {
				if (eventProviderEnabled) {
					// Get EventProvider
					clazz = Class.forName(eventProvider.getCanonicalClassName());					
					// The bean is resolved by the stored class name on every call; a class with no
					// bean is logged as not resolved and skipped.
					ISCHEDULE_EventProvider eventProviderBean = (ISCHEDULE_EventProvider) AppContext.getBean(clazz);

					if (eventProviderBean != null) {
						// The entry's color, or "Blue" when none is set, goes into the bean before
						// getEvents so delivered events can take it as their default.
						eventColor = (eventProvider.getColor() != null) ? eventProvider.getColor() : "Blue";
						eventProviderBean.setDefaultColor(eventColor);

						List<? extends ISCHEDULE_EventBase> eventsDelivered = eventProviderBean.getEvents(start, end);

						if (eventsDelivered != null) {
							for (ISCHEDULE_EventBase eventDelivered : eventsDelivered) {
								// All-day events are kept only if their start, or their end when
								// no start exists, falls inside the widened range; their objname
								// is set to the subject even when they are dropped.
								if (eventDelivered.getAlldayevent() != null && eventDelivered.getAlldayevent()) {
									Date compareToDate = eventDelivered.getEventTimespanRangeFrom();
									if (compareToDate == null) compareToDate = eventDelivered.getEventTimespanRangeTo();
									eventDelivered.setObjname(eventDelivered.getSubjectMLString());
									if (compareToDate != null && DateUtils.isDateInBetween(compareToDate, start, end)) {
										schedule_EventList.add(eventDelivered);
									} else continue;
								} else if( eventDelivered.getEventTimespanRangeFrom() != null && eventDelivered.getEventTimespanRangeTo() != null) {
									schedule_EventList.add(eventDelivered);
								}
							}
						}

					} else {
						LOGGER.warn("Bean {} not resolved", clazz.getSimpleName());
					}
				}
			} catch (Exception e) {
				CockpitLogging.addException(e, start, "SYS0000002", new String[0]);
			}
		}
		return schedule_EventList;
	}

	/**
	 * method getEventProviderList
	 * 
	 * 
	 * @return List of event providers
	 * 
	 */
	public synchronized List<SCHEDULE_ControllerEventProvider> getEventProviderList() {
		
		// synchronized stops two first callers from discovering providers at once; the new list is
		// assigned before the loop so registerEventProvider can append to it.
		if (eventProviderList == null) {
			Map<String, ISCHEDULE_EventProvider> eventProviderBeans = AppContext.getApplicationContext().getBeansOfType(ISCHEDULE_EventProvider.class);
			eventProviderList = new ArrayList<SCHEDULE_ControllerEventProvider>();
			
			for (Map.Entry<String, ISCHEDULE_EventProvider> eventProviderBean : eventProviderBeans.entrySet()) {
				registerEventProvider(eventProviderBean.getValue().getClass());	
			}
		}
		return eventProviderList;
	}

	/**
	 * method setEventProviderList
	 * 
	 * @param eventProviderList
	 * 
	 * @see List<SCHEDULE_ControllerEventProvider>
	 * 
	 */
	public void setEventProviderList(List<SCHEDULE_ControllerEventProvider> eventProviderList) {
		// Bypasses discovery; passing null makes the next getEventProviderList call rediscover
		// providers.
		this.eventProviderList = eventProviderList;
	}
	
	
}
