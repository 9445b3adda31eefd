package com.welvoza.server.common.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * The program's labels from the messages*.properties bundle, in the current user's language. A key
 * with no entry answers with the key itself.
 */
@org.springframework.stereotype.Component
public class ResourcesUtil {

	private static final String BUNDLE = "messages";

	public static String getPropertyValue(String key) {
		if (key == null) {
			return null;
		}
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, LocaleContextHolder.getLocale());
			if (bundle.containsKey(key)) {
				return bundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// no bundle: the key stands for itself
		}
		return key;
	}

	/** The label with its placeholders ({0}, {1} …) filled in. */
	public static String getPropertyValue(String key, Object... args) {
		String value = getPropertyValue(key);
		return value != null && args != null && args.length > 0 ? java.text.MessageFormat.format(value, args) : value;
	}

	/** The German or the English text, by the current user's language. */
	public static String getLocalized(String de, String en) {
		return java.util.Locale.ENGLISH.getLanguage().equals(LocaleContextHolder.getLocale().getLanguage()) ? en : de;
	}

	private static final ResourcesUtil INSTANCE = new ResourcesUtil();

	public static ResourcesUtil getInstance() {
		return INSTANCE;
	}

	/** The label of the key in the current user's language; the key itself without an entry. */
	public String getProperty(String key) {
		return getPropertyValue(key);
	}

	/** The text of the key in the user's language; null (not the key) when there is no entry. */
	public static String getPropertyValueOrNull(String key) {
		String value = getPropertyValue(key);
		return value == null || value.equals(key) ? null : value;
	}

	/** The label of the key in the language of the locale (the current user's for null); the key itself without an entry. */
	public String getPropertyLocalized(String key, java.util.Locale locale) {
		if (key == null) {
			return null;
		}
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, locale != null ? locale : LocaleContextHolder.getLocale());
			if (bundle.containsKey(key)) {
				return bundle.getString(key);
			}
		} catch (MissingResourceException e) {
			// no bundle: the key stands for itself
		}
		return key;
	}
}
