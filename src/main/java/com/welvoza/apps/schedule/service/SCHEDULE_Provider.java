/*
 * Looks up the minutes that belong to a schedule event by querying the injected minutes repository
 * with an example object whose forEvent field is set to that event.
 */
package com.welvoza.apps.schedule.service;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_minute.MINUTES_Minute;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.minutes.minutes_minute.MINUTES_MinuteRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("schedule_Provider")
public class SCHEDULE_Provider extends CockpitServiceBase {
	
	// +++ Private member variables.
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private MINUTES_MinuteRepository mINUTES_MinuteRepository;

	public List<MINUTES_Minute> minutesForEvent(IBASE_Object base_ObjectInstance) {
		List<MINUTES_Minute> minutes = Lists.newArrayList();
		// Any other object type, including null, skips the query, so callers get the empty list
		// created above rather than null.
		if(base_ObjectInstance instanceof SCHEDULE_Event) {
			SCHEDULE_Event event = (SCHEDULE_Event) base_ObjectInstance;
			MINUTES_Minute example = new MINUTES_Minute(false);
			example.setForEvent(event);
			// The cast selects the repository's find overload that takes an Identifiable.
			minutes = mINUTES_MinuteRepository.find((Identifiable) example);
		}
		return minutes;
	}

	
}
