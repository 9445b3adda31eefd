package com.welvoza.server.core.domain.module_1_1.eventmgr.event_eventtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.eventmgr.event_eventtype.IEVENT_EventType;

import javax.persistence.Entity;

/**
 * The type of an event of the event manager.
 */
@Entity
public class EVENT_EventType extends BASE_Object implements IEVENT_EventType {

	private static final long serialVersionUID = 1L;


	public EVENT_EventType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public EVENT_EventType(boolean initDefaults) {
		super(initDefaults);
	}

}
