package com.welvoza.server.core.event.module_1_1.process.process_roleclearcacheupdate;

import org.springframework.context.ApplicationEvent;

/**
 * Tells that a process role was saved, so the caches of roles, permissions and access decisions
 * are to be purged. Published by the framework after a PROCESS_Role is saved; the source is the role.
 */
public class PROCESS_RoleClearCacheUpdateEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public PROCESS_RoleClearCacheUpdateEvent(Object source) {
		super(source);
	}
}
