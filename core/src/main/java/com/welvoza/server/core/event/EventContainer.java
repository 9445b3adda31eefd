package com.welvoza.server.core.event;

import com.welvoza.server.core.ICockpitPersistable;

/**
 * What an application event carries: the name of what happened (an action id, "updateStatus" …)
 * and the object it happened to.
 */
public class EventContainer {

	private final String eventName;

	private final ICockpitPersistable instance;

	public EventContainer(String eventName, ICockpitPersistable instance) {
		this.eventName = eventName;
		this.instance = instance;
	}

	public String getEventName() {
		return eventName;
	}

	public ICockpitPersistable getInstance() {
		return instance;
	}
}
