/*
 * Supplies calendar entries to the schedule module for a time window, labelled with a localized
 * name. getEvents would run the named query "activity_LogEntry.eventsForTimespan" with the from
 * and until dates. It would then turn each activity log entry into a schedule event, using the
 * entry's own timespan, name and background color, or the base class's default color. The work
 * depends on the local enabled flag, which is set to false, so the call returns an empty list.
 */
package com.welvoza.apps.eventdata;

import com.welvoza.apps.schedule.facade.ISCHEDULE_EventProvider;
import com.welvoza.apps.schedule.facade.SCHEDULE_EventProviderBase;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EVENTS_EventsEventProvider extends SCHEDULE_EventProviderBase implements ISCHEDULE_EventProvider
{
    /**
     * Change when incompatible changes are made!'
     */
    private static final long serialVersionUID = 1L;

    @Autowired
    private BASE_QueryService base_QueryService;

    @Override
    public String getEventName()
    {
        // The label is read from the resource key "ACTIVITY_LogEntry_pl", so changing the
        // displayed name means changing that resource entry.
        return ResourcesUtil.getPropertyValue("ACTIVITY_LogEntry_pl");
    }

    @Override
    public List<? extends ISCHEDULE_EventBase> getEvents(Date from, Date until)
    {
        // The query and mapping below run only while this flag is true; with it false the method
        // skips straight to returning the empty list.
        boolean enabled = false;

        List<SCHEDULE_Event> sCHEDULE_EventList = new ArrayList<SCHEDULE_Event>();

        if (enabled)
        {
            /**
             * filter for events
             */
            Map<String, Object> queryParams = Maps.newHashMap();
            // filter for timerange
            queryParams.put("timeRangeFrom", from);
            // Both bounds go in as the named query's parameters, so the parameter names must match
            // those used by "activity_LogEntry.eventsForTimespan".
            queryParams.put("timeRangeUntil", until);
            // run "calendar" query
            List<ACTIVITY_LogEntry> logEntries = this.base_QueryService
                    .runNamedQuery("activity_LogEntry.eventsForTimespan", queryParams);

            for (ACTIVITY_LogEntry logEntry : logEntries)
            {
                // The color is reset for each entry, so one entry's custom color never carries
                // over to the next.
                String color = getDefaultColor();
                // Null rows from the query are skipped rather than added.
                if (logEntry != null)
                {
                    // isNotBlank rejects null, "" and whitespace-only values; for example "  "
                    // keeps the default color, while "#ff0000" replaces it.
                    if (StringUtils.isNotBlank(logEntry.getStyleBackgroundColor()))
                    {
                        color = logEntry.getStyleBackgroundColor();
                    }

                    /**
                     * add event
                     */

                    Date eventStart = logEntry.getEventTimespanRangeFrom();
                    Date eventEnd = logEntry.getEventTimespanRangeTo();
                    // addEvent from the base class appends the built event to sCHEDULE_EventList,
                    // using the log entry's object name as the title.
                    this.addEvent(sCHEDULE_EventList, logEntry, eventStart, eventEnd, logEntry.getObjname(), color);
                }
            }
        }

        // A new list is returned on each call.
        return sCHEDULE_EventList;
    }

}
