/*
 * Creates and saves a schedule event, first creating and saving an event type when the given key
 * has none.
 */
package com.welvoza.apps.schedule.service;

import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventtype.ISCHEDULE_EventType;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_event.SCHEDULE_EventRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventTypeRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "schedule_EventService")
public class SCHEDULE_EventService implements Serializable {

  private static final long serialVersionUID = 1L;

  @Autowired
  private UserContextUtil userContext;

  @Autowired
  private SCHEDULE_EventRepository sCHEDULE_EventRepository;

  @Autowired
  private SCHEDULE_EventTypeRepository sCHEDULE_EventTypeRepository;

  public ISCHEDULE_Event createEvent(String title, String description, String eventTypeKey, Object eventFrom,
      Object eventUntil, List<IORGANIZATION_Assignment> participants) {

    ISCHEDULE_Event event = sCHEDULE_EventRepository.getNewWithDefaults();
    // The lookup runs even for a blank or null key, but its result is used only when the key is
    // non-blank.
    ISCHEDULE_EventType eventType = sCHEDULE_EventTypeRepository.getByExternalKey(eventTypeKey);
    if (StringUtils.isNotBlank(eventTypeKey)) {
      if (eventType == null) {
        eventType = sCHEDULE_EventTypeRepository.getNewWithDefaults();
        // A new type's subject is the key lower-cased and passed through toFirstUpperCase. For
        // example, "MEETING" becomes "meeting" before capitalisation.
        eventType.setSubjectMLString_de(StringUtils.toFirstUpperCase(eventTypeKey.toLowerCase()));
        eventType.setObjexternalkey(eventTypeKey);
        // The type is saved before the event so that the event references a persisted type. The
        // repository needs the concrete class, hence the cast.
        sCHEDULE_EventTypeRepository.save((SCHEDULE_EventType) eventType);
      }
      event.setEventType(eventType);
    }
    event.setSubjectMLString_de(title);
    event.setDescriptionMLString_de(description);

    // Both bounds are converted from arbitrary objects through DateUtils.getDateFromObject.
    event.setEventTimespanRangeFrom(DateUtils.getDateFromObject(eventFrom));
    event.setEventTimespanRangeTo(DateUtils.getDateFromObject(eventUntil));

    // The organizer is the current user's assignment.
    event.setOrganizer(userContext.getCurrentAssignment());
    sCHEDULE_EventRepository.save((SCHEDULE_Event) event);

    // Returns the same instance that was saved.
    return event;
  }

}
