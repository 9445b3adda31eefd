/*
 * Spring service, registered as service_EventProvider, that turns ITSM records into schedule
 * events. getEvents loads every RFC, service event and incident from their repositories, in that
 * order. It maps each one into a new SCHEDULE_Event with a subject, a time span and a background
 * colour, and collects them all in one list. Null entries returned by a repository are skipped.
 */
package com.welvoza.apps.servicemgmt.service.eventprovider;

import com.welvoza.apps.schedule.facade.ISCHEDULE_EventProvider;
import com.welvoza.apps.schedule.facade.SCHEDULE_EventProviderBase;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_3_1.services.service_event.SERVICE_Event;
import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_3_1.services.service_event.SERVICE_EventRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_incident.SERVICE_IncidentRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_rfc.SERVICE_RfcRepository;

import java.util.Date;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("service_EventProvider")
public class SERVICE_EventProvider extends SCHEDULE_EventProviderBase implements ISCHEDULE_EventProvider {

	private static final long serialVersionUID = 1L;
	
	/* internal */
    @Autowired
    private SERVICE_SearchResultProvider service_SearchResultProvider;
    
    /* repositories */
    @Autowired
    private SERVICE_EventRepository sERVICE_EventRepository;
    @Autowired
    private SERVICE_IncidentRepository sERVICE_IncidentRepository;
    @Autowired
    private SERVICE_RfcRepository sERVICE_RfcRepository;

    @Override
    public String getEventName() {
        return "ITSM Events";
    }
    
    
    /* (non-Javadoc)
	 * @see com.welvoza.apps.schedule.facade.ISCHEDULE_EventProvider#getEvents(java.util.Date, java.util.Date)
	 */
    @Override
    public List<? extends ISCHEDULE_EventBase> getEvents(Date from, Date until) {	

		// Lists here is the commons-compress helper, which returns a mutable ArrayList.
		List<ISCHEDULE_Event> itsmEvents = Lists.newArrayList();
		

		
		/* loop on rfcs */
		for (SERVICE_Rfc rfc : sERVICE_RfcRepository.find()) {
			// Skips null entries so the getters below are never called on null.
			if (rfc == null) {
				continue;
			} /* endif */
			
			/* RFC has due date */
			if (rfc.getDueDate() != null) {
				ISCHEDULE_Event event = new SCHEDULE_Event();
				event.setSubjectMLString_de(rfc.getSubjectMLString());
				event.setAlldayevent(true);
				event.setEventTimespanRangeFrom(rfc.getDueDate());
				event.setEventTimespanRangeTo(rfc.getDueDate());
				event.setStyleBackgroundColor("blue");
				itsmEvents.add(event);
			} /* endif */
			
		} /* endfor */
		
		/* loop on events */
		for (SERVICE_Event serviceEvent : sERVICE_EventRepository.find()) {
			if (serviceEvent == null) {
				continue;
			} /* endif */
			
			ISCHEDULE_Event event = new SCHEDULE_Event();		
			
			/* show in red if open/open yet, in blue if already closed */
			event.setSubjectMLString_de(serviceEvent.getSubjectMLString());
			// The start is when the event occurred, or its creation time when that is unknown. The
			// end is one hour later, e.g. an event that occurred at 10:00 spans 10:00 to 11:00.
			if (serviceEvent.getEventOccured() != null) {
				event.setEventTimespanRangeFrom(serviceEvent.getEventOccured());			
			} else {
				event.setEventTimespanRangeFrom(serviceEvent.getObjcreation());			
			} /* endif */		
			// If both dates are null the start is null, and DateUtils.addHours throws
			// IllegalArgumentException, ending the whole call.
			event.setEventTimespanRangeTo(DateUtils.addHours(event.getEventTimespanRangeFrom(), 1));
			// Completed or deferred events are shown blue; any other state group, including null,
			// gives red. equals is called on the constant, so a null state group does not throw.
			if (STATE_statusgroup.COMPLETED.equals(serviceEvent.getCurrentstategroup()) || STATE_statusgroup.DEFERRED.equals(serviceEvent.getCurrentstategroup())) {
				event.setStyleBackgroundColor("blue");
			} else {
				event.setStyleBackgroundColor("red");
			} /* endif */
			
			itsmEvents.add(event);
			
		} /* endfor */
		
		/* loop on incidents */
		for (SERVICE_Incident inc : sERVICE_IncidentRepository.find()) {
			if (inc == null) {
				continue;
			} /* endif */
			
			ISCHEDULE_Event event = new SCHEDULE_Event();		
			
			/* show in red if open/open yet, in blue if already closed */
			event.setSubjectMLString_de(inc.getSubjectMLString());
			// Incidents get the same timing as service events: occurrence time, or else creation
			// time, plus one hour.
			if (inc.getEventOccured() != null) {
				event.setEventTimespanRangeFrom(inc.getEventOccured());			
			} else {
				event.setEventTimespanRangeFrom(inc.getObjcreation());			
			} /* endif */		
			event.setEventTimespanRangeTo(DateUtils.addHours(event.getEventTimespanRangeFrom(), 1));
			// Same colour rule as for service events: blue for COMPLETED or DEFERRED, red
			// otherwise.
			if (STATE_statusgroup.COMPLETED.equals(inc.getCurrentstategroup()) || STATE_statusgroup.DEFERRED.equals(inc.getCurrentstategroup())) {
				event.setStyleBackgroundColor("blue");
			} else {
				event.setStyleBackgroundColor("red");
			} /* endif */
			
			itsmEvents.add(event);
			
		} /* endfor */
		

		
		// The list holds RFC events first, then service events, then incidents. It is empty when
		// no repository yields a usable record.
		return itsmEvents;

    }
}
