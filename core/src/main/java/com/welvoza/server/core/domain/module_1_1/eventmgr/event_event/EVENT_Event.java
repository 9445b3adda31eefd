package com.welvoza.server.core.domain.module_1_1.eventmgr.event_event;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.eventmgr.event_event.IEVENT_Event;

import javax.persistence.Entity;

/**
 * An event of the event manager; it also serves as a message channel and as a history entry.
 */
@Entity
public class EVENT_Event extends BASE_Object implements IEVENT_Event {

	private static final long serialVersionUID = 1L;


	public EVENT_Event() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public EVENT_Event(boolean initDefaults) {
		super(initDefaults);
	}

}
