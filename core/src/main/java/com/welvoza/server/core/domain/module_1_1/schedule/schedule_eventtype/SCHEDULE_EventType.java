package com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventtype.ISCHEDULE_EventType;

import javax.persistence.Entity;

/**
 * The type of a calendar event or activity log entry (meeting, call, …), found by its key.
 */
@Entity
public class SCHEDULE_EventType extends BASE_Object implements ISCHEDULE_EventType {

	private static final long serialVersionUID = 1L;


	public SCHEDULE_EventType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SCHEDULE_EventType(boolean initDefaults) {
		super(initDefaults);
	}

}
