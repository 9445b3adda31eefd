package com.welvoza.server.core.event.module_1_1.task.task_taskaction;

import com.welvoza.server.core.event.EventContainer;

import org.springframework.context.ApplicationEvent;

/**
 * An action was triggered on a task (the container names the action). The process engine listens for it.
 */
public class TASK_TaskActionEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public TASK_TaskActionEvent(EventContainer source) {
		super(source);
	}

	public EventContainer getEventContainer() {
		return (EventContainer) getSource();
	}
}
