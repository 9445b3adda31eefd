package com.welvoza.server.core.utils;

import io.promind.utils.ClassUtils;

/**
 * Reads one attribute from several objects in turn.
 */
public class PropertyUtils {

	/**
	 * The attribute's value (read through its getter) of the first object that has one; with
	 * skipEmpty a blank string counts as no value. Null when none of the objects has a value.
	 */
	public static Object getFirstNotEmpty(boolean skipEmpty, String attributeName, Object... instances) {
		if (instances == null) {
			return null;
		}
		for (Object instance : instances) {
			Object value = ClassUtils.invokeGetterMethod(instance, attributeName);
			if (value == null || (skipEmpty && value instanceof String && ((String) value).trim().isEmpty())) {
				continue;
			}
			return value;
		}
		return null;
	}
}
