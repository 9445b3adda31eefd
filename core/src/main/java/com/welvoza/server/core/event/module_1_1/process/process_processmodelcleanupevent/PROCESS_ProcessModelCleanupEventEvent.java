package com.welvoza.server.core.event.module_1_1.process.process_processmodelcleanupevent;

import org.springframework.context.ApplicationEvent;

/**
 * Published by the framework after a process model is saved, so that its BPMN text is cleaned up;
 * the source is the process model.
 */
public class PROCESS_ProcessModelCleanupEventEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public PROCESS_ProcessModelCleanupEventEvent(Object source) {
		super(source);
	}
}
