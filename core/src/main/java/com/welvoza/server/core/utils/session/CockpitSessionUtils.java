package com.welvoza.server.core.utils.session;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Facts of the current user's session.
 */
public class CockpitSessionUtils {

	/** The language code (e.g. de, en) of the current request's locale. */
	public static String getCurrentUserLangaeCode() {
		return LocaleContextHolder.getLocale().getLanguage();
	}
}
