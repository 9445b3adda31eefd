package com.welvoza.server.core.event;

/**
 * Reads the objects of an {@link EventMap}.
 */
public final class CockpitEventMapHandler {

	private CockpitEventMapHandler() {
	}

	/** The first object of the map that is an instance of the class, or null. */
	public static <T> T getObject(EventMap eventMap, Class<T> clazz) {
		if (eventMap != null) {
			for (Object value : eventMap.values()) {
				if (clazz.isInstance(value)) {
					return clazz.cast(value);
				}
			}
		}
		return null;
	}
}
