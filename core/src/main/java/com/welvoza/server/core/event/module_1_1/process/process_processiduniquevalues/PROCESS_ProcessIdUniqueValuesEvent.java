package com.welvoza.server.core.event.module_1_1.process.process_processiduniquevalues;

import org.springframework.context.ApplicationEvent;

/**
 * Published before a process description or a process fast entry is stored, so that its process id is
 * filled in and checked; the source is the description or the fast entry.
 */
public class PROCESS_ProcessIdUniqueValuesEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public PROCESS_ProcessIdUniqueValuesEvent(Object source) {
		super(source);
	}
}
