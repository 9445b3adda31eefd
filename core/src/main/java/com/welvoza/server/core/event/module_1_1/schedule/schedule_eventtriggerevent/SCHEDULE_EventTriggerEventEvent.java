package com.welvoza.server.core.event.module_1_1.schedule.schedule_eventtriggerevent;

import org.springframework.context.ApplicationEvent;

/**
 * Published for an event object whose trigger fires; the source is the event object.
 */
public class SCHEDULE_EventTriggerEventEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public SCHEDULE_EventTriggerEventEvent(Object source) {
		super(source);
	}
}
