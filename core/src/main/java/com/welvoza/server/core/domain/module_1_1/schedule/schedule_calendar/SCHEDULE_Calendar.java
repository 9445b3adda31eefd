package com.welvoza.server.core.domain.module_1_1.schedule.schedule_calendar;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_calendar.ISCHEDULE_Calendar;

import javax.persistence.Entity;

/**
 * A calendar that events are entered in.
 */
@Entity
public class SCHEDULE_Calendar extends BASE_Object implements ISCHEDULE_Calendar {

	private static final long serialVersionUID = 1L;


	public SCHEDULE_Calendar() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SCHEDULE_Calendar(boolean initDefaults) {
		super(initDefaults);
	}

}
