package com.welvoza.server.core.event.module_1_1.system.base.base_objectmlupdateworkflow;

import org.springframework.context.ApplicationEvent;

/**
 * Tells that an object was updated, so that the conditional event triggers matching it run; the
 * source is the object or an EventContainer naming what happened to it.
 */
public class BASE_ObjectMLUpdateWorkflowEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public BASE_ObjectMLUpdateWorkflowEvent(Object source) {
		super(source);
	}
}
