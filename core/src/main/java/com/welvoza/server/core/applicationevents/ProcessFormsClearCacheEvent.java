package com.welvoza.server.core.applicationevents;

import org.springframework.context.ApplicationEvent;

/**
 * Tells that the process forms and what they rest on (process roles and their members) may have
 * changed, so the caches built from them are dropped. Published by the framework after a process
 * role or an assignment is saved; the source is the object saved.
 */
public class ProcessFormsClearCacheEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public ProcessFormsClearCacheEvent(Object source) {
		super(source);
	}
}
