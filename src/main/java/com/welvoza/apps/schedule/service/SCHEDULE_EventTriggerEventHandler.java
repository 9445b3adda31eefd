/*
 * Reacts to schedule event trigger events whose source is a schedule event that has an event type.
 * It defaults the event's state group to OPEN and builds an extended user context for the event
 * with extra application and feature roles.
 */
package com.welvoza.apps.schedule.service;

import com.welvoza.server.core.event.module_1_1.schedule.schedule_eventtriggerevent.SCHEDULE_EventTriggerEventEvent;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserContextUtilExtEntry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Controller;

/**
 * Registered as a Spring bean so the application context delivers trigger events to
 * onApplicationEvent.
 */
@Controller(value = "schedule_EventTriggerEventHandler")
public class SCHEDULE_EventTriggerEventHandler implements ApplicationListener<SCHEDULE_EventTriggerEventEvent> {

  @Autowired
  private UserContextUtil userContext;

  @Autowired
  private ExpressionEvaluationService expressionEvaluationService;

  @Override
  public void onApplicationEvent(SCHEDULE_EventTriggerEventEvent event) {
    if (event.getSource() != null && event.getSource() instanceof ISCHEDULE_EventBase) {
      ISCHEDULE_EventBase eventObject = (ISCHEDULE_EventBase) event.getSource();

      // Events without an event type are ignored entirely.
      if (eventObject.getEventType() != null) {
        STATE_statusgroup currentStateGroup = eventObject.getCurrentstategroup();
        // The state group is assigned only when unset, so an existing group is never changed.
        if (currentStateGroup == null) {
          eventObject.setCurrentstategroup(STATE_statusgroup.OPEN);
          currentStateGroup = eventObject.getCurrentstategroup();
        }

        // The extended user context is tied to a fixed account key and to this event object.
        UserContextUtilExtEntry userContextUtilExt =
            userContext.getUserContextUtilExtFromObject("ci-jdoe", eventObject);
        // Grants ROLE_USER on the process management app and base system feature, and
        // ROLE_ADMINISTRATOR on the task management and process management features.
        userContextUtilExt.addUserRole("APP::1_1::PROCESSMANAGEMENT", "ROLE_USER");
        userContextUtilExt.addUserRole("FEATURE::1_1::SYSTEM_BASE", "ROLE_USER");
        userContextUtilExt.addUserRole("FEATURE::1_1::TASK_TASKMANAGEMENT", "ROLE_ADMINISTRATOR");
        userContextUtilExt.addUserRole("FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE", "ROLE_ADMINISTRATOR");
      }


    }


  }
}
