package com.welvoza.apps.projecttracking.eventprovider;

import com.welvoza.apps.schedule.facade.ISCHEDULE_EventProvider;
import com.welvoza.apps.schedule.facade.SCHEDULE_EventProviderBase;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The {@link SCHEDULE_EventProviderBase} can be used to make applicable events
 * of any object type available in the scheduling area
 */
@Service("project_WorkpackageEventProvider")
public class PROJECT_WorkpackageEventProvider extends SCHEDULE_EventProviderBase implements ISCHEDULE_EventProvider
{
    private static final long serialVersionUID = 1L;

    /**
     * Runs the named query that selects the work packages for a time span.
     */
    @Autowired private BASE_QueryService base_QueryService;

    @Override
    public String getEventName()
    {
        //returning the name of this event-type, e.g. of log-entries
        return ResourcesUtil.getPropertyValue("PROJECT_WorkPackage_pl");
    }

    /**
     * returns all events within the given range
     */
    @Override
    public List<? extends ISCHEDULE_EventBase> getEvents( final Date from, final Date until)
    {
        final List<SCHEDULE_Event> sCHEDULE_EventList = new ArrayList<>();

        //preparing the parameterMap
        final Map<String, Object> queryParams = Maps.newHashMap();
        // These keys must match the parameter names of the named query
        // "project_Workpackage.eventsForTimespan". That query decides which work packages fall in
        // the range.
        queryParams.put("timeRangeFrom", from);
        queryParams.put("timeRangeUntil", until);

        //getting the work packages via QueryService-NamedQuery
        final List<PROJECT_WorkPackage> workPackages = this.base_QueryService.runNamedQuery("project_Workpackage.eventsForTimespan", queryParams);

        for( final PROJECT_WorkPackage workPackage : workPackages)
        {
            //defining the color
            final String color = getDefaultColor();

            //adding it to the list of events
            if( workPackage != null)
            {
                // Actual dates take precedence over planned ones, chosen separately for start and
                // end. For example, an actual start with no actual end gives an event from the
                // actual start to the planned end. Either bound is null when both of its dates are
                // missing.
                Date eventStart = workPackage.getStartdateis() != null ? workPackage.getStartdateis() : workPackage.getStartdateplan();
                Date eventEnd = workPackage.getEnddateis() != null ? workPackage.getEnddateis() : workPackage.getEnddateplan();

                addEvent( sCHEDULE_EventList, workPackage, eventStart, eventEnd, workPackage.getObjname(), color);
            }
        }
        // A new list on each call. It is empty when the query finds nothing, and null entries are
        // skipped.
        return sCHEDULE_EventList;
    }

    /**
     * Delegates to the base class default; overriding here gives work packages their own color.
     */
    @Override
    public String getDefaultColor()
    {
        //setting the default color for this event-type
        return super.getDefaultColor();
    }
}
