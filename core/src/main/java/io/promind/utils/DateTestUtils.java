package io.promind.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Points in time relative to now that boards and tests use: today at midnight, tomorrow at 9:00.
 */
public final class DateTestUtils {

	private DateTestUtils() {
	}

	/** Today at 0:00. */
	public static Date today0am() {
		return at(0, 0);
	}

	/** Tomorrow at 9:00. */
	public static Date nextDay9Am() {
		return at(1, 9);
	}

	private static Date at(int daysFromToday, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** Today at 0:00, as a calendar to count from. */
	public static Calendar today() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today0am());
		return calendar;
	}
}
