package com.welvoza.server.core.event.module_1_1.role.role_fastentryprepersist;

import org.springframework.context.ApplicationEvent;

/**
 * Published before a role fast entry (customer, member or supplier fast entry) is stored; the
 * source is the fast entry.
 */
public class ROLE_FastEntryPrePersistEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public ROLE_FastEntryPrePersistEvent(Object source) {
		super(source);
	}
}
