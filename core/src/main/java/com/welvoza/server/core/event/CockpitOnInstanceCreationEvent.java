package com.welvoza.server.core.event;

import org.springframework.context.ApplicationEvent;

/**
 * Published when a new object is about to be stored for the first time; the source is an
 * {@link EventMap} holding the new object and, when it is made from another one (of another class,
 * e.g. a payment entered for a business case), that object.
 */
public class CockpitOnInstanceCreationEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public CockpitOnInstanceCreationEvent(EventMap source) {
		super(source);
	}
}
