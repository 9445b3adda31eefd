package com.welvoza.server.core.event;

import java.util.LinkedHashMap;

/**
 * The objects an event is about, keyed by their class name.
 */
public class EventMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public EventMap() {
	}

	public EventMap(Object... objects) {
		for (Object object : objects) {
			if (object != null) {
				put(object.getClass().getName(), object);
			}
		}
	}
}
