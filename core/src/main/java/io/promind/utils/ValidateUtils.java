package io.promind.utils;

import java.util.regex.Pattern;

/**
 * Checks of the form of values.
 */
public class ValidateUtils {

	private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

	/** Whether the value is a UUID in its usual text form. */
	public static boolean isUUID(String value) {
		return value != null && UUID_PATTERN.matcher(value).matches();
	}

	/** Whether the text means false ("false", "0", "no" or "off", ignoring case and spaces). */
	public static boolean isFalse(String value) {
		String text = value != null ? value.trim() : null;
		return text != null && (text.equalsIgnoreCase("false") || text.equals("0") || text.equalsIgnoreCase("no") || text.equalsIgnoreCase("off"));
	}

	/** Whether the text says yes (true, yes, on or 1; see StringUtils.getBooleanFromString). */
	public static boolean isTrue(String text) {
		return StringUtils.getBooleanFromString(text);
	}

	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9.!#$%&'*+/=?^_`{|}~-]+@[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?)+$");

	/** A phone number in the international form: +, then 7 to 15 digits, spaces, dashes, dots and brackets between them. */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+[0-9][0-9 ()./-]{5,}[0-9]$");

	/**
	 * The names of the properties of the object (read by their getters) that are not set: null, or
	 * blank text. All names without an object.
	 */
	public static java.util.List<String> isAllValuesSet(Object instance, String... propertyNames) {
		java.util.List<String> notSet = new java.util.ArrayList<>();
		if (propertyNames == null) {
			return notSet;
		}
		org.springframework.beans.BeanWrapper wrapper = instance != null ? new org.springframework.beans.BeanWrapperImpl(instance) : null;
		for (String propertyName : propertyNames) {
			Object value = wrapper != null && wrapper.isReadableProperty(propertyName) ? wrapper.getPropertyValue(propertyName) : null;
			if (value == null || (value instanceof CharSequence && StringUtils.isBlank((CharSequence) value))) {
				notSet.add(propertyName);
			}
		}
		return notSet;
	}

	/** Whether the text is an e-mail address (name@domain.tld, surrounding spaces ignored). */
	public static boolean isValidEMailAddress(String value) {
		return value != null && EMAIL_PATTERN.matcher(value.trim()).matches();
	}

	/** Whether the text is a phone number in the international form (+43 (660) 11 22 33 44), with 7 to 15 digits. */
	public static boolean isValidPhoneNumber(String value) {
		if (value == null || !PHONE_PATTERN.matcher(value.trim()).matches()) {
			return false;
		}
		int digits = value.replaceAll("[^0-9]", "").length();
		return digits >= 7 && digits <= 15;
	}

	/** Whether the text holds anything but white space. */
	public static boolean notEmpty(String value) {
		return value != null && !value.trim().isEmpty();
	}

	/** Whether the object is not null and of the type given. */
	public static boolean instanceOf(Object instance, Class<?> type) {
		return instance != null && type != null && type.isInstance(instance);
	}
}
