package io.promind.utils;

import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

	/**
	 * The current date and time.
	 */
	public static Date now() {
		return new Date();
	}
}
