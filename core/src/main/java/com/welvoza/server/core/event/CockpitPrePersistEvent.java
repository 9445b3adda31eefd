package com.welvoza.server.core.event;

import org.springframework.context.ApplicationEvent;

/**
 * Published before every save that runs events; the source is the object being saved.
 */
public class CockpitPrePersistEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public CockpitPrePersistEvent(Object source) {
		super(source);
	}
}
