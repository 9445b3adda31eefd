/*
 * Calendar event provider that returns the schedule events falling in a date range, using a named
 * query with internal find access.
 */
package com.welvoza.apps.schedule.service;

import com.welvoza.apps.schedule.facade.ISCHEDULE_EventProvider;
import com.welvoza.apps.schedule.facade.SCHEDULE_EventProviderBase;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SCHEDULE_EventProvider extends SCHEDULE_EventProviderBase implements ISCHEDULE_EventProvider {

  private static final long serialVersionUID = 1L;

  @Autowired
  private BASE_QueryService base_QueryService;

  @Override
  public String getEventName() {
    // Fixed display name of this provider.
    return "Kalender";
  }

  @Override
  public List<? extends ISCHEDULE_EventBase> getEvents(Date from, Date until) {
    // Both bounds are passed unchanged; how null bounds and range edges are treated is defined by
    // the named query.
    Map<String, Object> queryParams = Maps.newHashMap();
    queryParams.put("dateFrom", from);
    queryParams.put("dateUntil", until);

    return base_QueryService.runNamedQuery("schedule_Schedule.eventsForTimerange",
        queryParams, AccessFor.FIND_INTERNAL);
  }

}
