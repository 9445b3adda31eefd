package com.welvoza.server.core.event.module_1_1.task.task_statusupdate;

import com.welvoza.server.core.event.EventContainer;

import org.springframework.context.ApplicationEvent;

/**
 * The status (state group) of a task was changed. The process engine listens for it.
 */
public class TASK_StatusUpdateEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public TASK_StatusUpdateEvent(EventContainer source) {
		super(source);
	}

	public EventContainer getEventContainer() {
		return (EventContainer) getSource();
	}
}
