package com.welvoza.server.core.utils;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Sorting of object lists by one of their attributes.
 */
public class ListUtils {

	/** Sorts ascending by the numeric attribute; objects without a value come last. Gives the list sorted. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> sortByNumnber(List<? extends T> list, String attribute) {
		if (list == null) {
			return null;
		}
		list.sort(Comparator.comparing((Object o) -> number(o, attribute), Comparator.nullsLast(Comparator.naturalOrder())));
		return (List<T>) list;
	}

	/** Sorts by the numeric attribute, ascending or (ascending false) highest first; objects without a value come last. */
	public static void sortByNumnber(List<?> list, String attribute, boolean ascending) {
		if (list == null) {
			return;
		}
		Comparator<Double> order = ascending ? Comparator.naturalOrder() : Comparator.reverseOrder();
		list.sort(Comparator.comparing((Object o) -> number(o, attribute), Comparator.nullsLast(order)));
	}

	/**
	 * Sorts by the date attribute, ascending or (ascending false) newest first; objects without a
	 * date come last.
	 */
	public static void sortByDate(List<?> list, String attribute, boolean ascending) {
		if (list == null) {
			return;
		}
		Comparator<Date> order = ascending ? Comparator.naturalOrder() : Comparator.reverseOrder();
		list.sort(Comparator.comparing((Object o) -> date(o, attribute), Comparator.nullsLast(order)));
	}

	private static Date date(Object instance, String attribute) {
		if (instance == null) {
			return null;
		}
		try {
			Method getter = instance.getClass().getMethod("get" + StringUtils.capitalize(attribute));
			Object value = getter.invoke(instance);
			return value instanceof Date ? (Date) value : null;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Sorts ascending by the text attribute, ignoring case; objects without a value come last. */
	public static void sortByText(List<?> list, String attribute) {
		if (list == null) {
			return;
		}
		list.sort(Comparator.comparing((Object o) -> text(o, attribute), Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
	}

	private static String text(Object instance, String attribute) {
		Object value = value(instance, attribute);
		return value != null ? value.toString() : null;
	}

	private static Object value(Object instance, String attribute) {
		if (instance == null) {
			return null;
		}
		try {
			return instance.getClass().getMethod("get" + StringUtils.capitalize(attribute)).invoke(instance);
		} catch (ReflectiveOperationException e) {
			return null;
		}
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

	/** Sorts ascending by the date attribute. */
	public static void sortByDate(List<?> list, String attribute) {
		sortByDate(list, attribute, true);
	}
}
