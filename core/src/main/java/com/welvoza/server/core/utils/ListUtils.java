package com.welvoza.server.core.utils;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Sorting of object lists by one of their attributes.
 */
public class ListUtils {

	/** Sorts ascending by the numeric attribute; objects without a value come last. */
	public static void sortByNumnber(List<?> list, String attribute) {
		if (list == null) {
			return;
		}
		list.sort(Comparator.comparing((Object o) -> number(o, attribute), Comparator.nullsLast(Comparator.naturalOrder())));
	}

	private static Double number(Object instance, String attribute) {
		if (instance == null) {
			return null;
		}
		try {
			Method getter = instance.getClass().getMethod("get" + StringUtils.capitalize(attribute));
			Object value = getter.invoke(instance);
			return value instanceof Number ? ((Number) value).doubleValue() : null;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
