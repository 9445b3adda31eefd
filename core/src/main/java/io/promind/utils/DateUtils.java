package io.promind.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

	/** Whether the first date lies before the second; false when either is missing. */
	public static boolean isBeforeDate(Date date, Date compareTo) {
		return date != null && compareTo != null && date.before(compareTo);
	}

	/** Whether now is before the date (the date lies ahead); false without a date. */
	public static boolean isBeforeDate(Date date) {
		return date != null && now().before(date);
	}

	/** Midnight of the first of January of the date's year. */
	public static Date getFirstDayOfYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** Today as dd.MM.yyyy, e.g. 17.12.2026. */
	public static String getTodayFormatted() {
		return new SimpleDateFormat("dd.MM.yyyy").format(now());
	}

	/**
	 * The date an object stands for: a date, a calendar, milliseconds, or a text as
	 * yyyy-MM-dd'T'HH:mm[:ss], yyyy-MM-dd HH:mm[:ss], yyyy-MM-dd or dd.MM.yyyy [HH:mm]; null otherwise.
	 */
	public static Date getDateFromObject(Object value) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof java.util.Calendar) {
			return ((java.util.Calendar) value).getTime();
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		if (value == null || org.apache.commons.lang3.StringUtils.isBlank(value.toString())) {
			return null;
		}
		try {
			return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(value.toString().trim(), "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
					"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
					"dd.MM.yyyy HH:mm", "dd.MM.yyyy");
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** The date parsed from the text, or without one today moved by the given number of days. */
	public static Date fromString(String text, int daysFromTodayIfEmpty) {
		Date date = getDateFromObject(text);
		return date != null ? date : addDaysFromToday(daysFromTodayIfEmpty);
	}

	/** Now moved by the given number of days (negative: into the past). */
	public static Date addDaysFromToday(int days) {
		return org.apache.commons.lang3.time.DateUtils.addDays(now(), days);
	}

	/** Whether the date falls on the day of the week (java.util.Calendar numbering: 1 Sunday, 2 Monday … 7 Saturday). */
	public static boolean isDayOfWeek(Date date, int dayOfWeek) {
		if (date == null) {
			return false;
		}
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(java.util.Calendar.DAY_OF_WEEK) == dayOfWeek;
	}

	/** The date in the pattern (java.text.SimpleDateFormat); empty for null. */
	public static String getDateFormatted(Date date, String pattern) {
		return date != null ? new java.text.SimpleDateFormat(pattern).format(date) : "";
	}

	/** The date as dd.MM.yyyy; empty for null. */
	public static String getDateFormatted(Date date) {
		return getDateFormatted(date, "dd.MM.yyyy");
	}

	/** The start of the date's day (00:00:00.000). */
	public static Date getMidnightAM(Date date) {
		return date != null ? org.apache.commons.lang3.time.DateUtils.truncate(date, java.util.Calendar.DATE) : null;
	}

	/** The end of the date's day (23:59:59.999). */
	public static Date getMidnightPM(Date date) {
		return date != null ? new Date(org.apache.commons.lang3.time.DateUtils.addDays(getMidnightAM(date), 1).getTime() - 1) : null;
	}

	/**
	 * The time span as text: "HH:mm - HH:mm" within one day, else with the dates
	 * ("dd.MM.yyyy HH:mm - dd.MM.yyyy HH:mm"); one side alone without a dash; empty without both.
	 */
	public static String getTimeRangeString(Date from, Date until) {
		if (from == null && until == null) {
			return "";
		}
		if (from == null || until == null) {
			return getDateFormatted(from != null ? from : until, "dd.MM.yyyy HH:mm");
		}
		if (org.apache.commons.lang3.time.DateUtils.isSameDay(from, until)) {
			return getDateFormatted(from, "HH:mm") + " - " + getDateFormatted(until, "HH:mm");
		}
		return getDateFormatted(from, "dd.MM.yyyy HH:mm") + " - " + getDateFormatted(until, "dd.MM.yyyy HH:mm");
	}

	/** Whether the date lies between the two dates, both included; false when one of them is missing. */
	public static boolean isDateInBetween(Date date, Date from, Date until) {
		if (date == null || from == null || until == null) {
			return false;
		}
		return !date.before(from) && !date.after(until);
	}

	/** The date with its day of the month set, time of day kept. */
	public static Date setDays(Date date, int dayOfMonth) {
		return date != null ? org.apache.commons.lang3.time.DateUtils.setDays(date, dayOfMonth) : null;
	}

	/** The date and time in the pattern (java.text.SimpleDateFormat); empty for null. */
	public static String getDateTimeFormatted(Date date, String pattern) {
		return getDateFormatted(date, pattern);
	}

	/** The date as dd.MM.yyyy (as a letter is dated); empty for null. */
	public static String getFormattedDate(Date date) {
		return getDateFormatted(date);
	}

	public static Date addHours(Date date, int hours) {
		return org.apache.commons.lang3.time.DateUtils.addHours(date, hours);
	}

	public static Date addMinutes(Date date, int minutes) {
		return org.apache.commons.lang3.time.DateUtils.addMinutes(date, minutes);
	}

	public static Date addSeconds(Date date, int seconds) {
		return org.apache.commons.lang3.time.DateUtils.addSeconds(date, seconds);
	}

	/** The date and time as dd.MM.yyyy HH:mm; empty for null. */
	public static String getDateTimeFormatted(Date date) {
		return getDateFormatted(date, "dd.MM.yyyy HH:mm");
	}

	/**
	 * The date a text gives (the forms getDateFromObject reads, or TODAY for the start of today);
	 * null for a blank or unreadable text.
	 */
	public static Date getDateFromString(String text) {
		if (text != null && "TODAY".equalsIgnoreCase(text.trim())) {
			return getMidnightAM(now());
		}
		return getDateFromObject(text);
	}

	/** Whether the first date lies after the second; false when either is missing. */
	public static boolean isAfterDate(Date date, Date compareTo) {
		return date != null && compareTo != null && date.after(compareTo);
	}

	/** Whether now is after the date (the date has passed); false without a date. */
	public static boolean isAfterDate(Date date) {
		return date != null && now().after(date);
	}

	public static Date addDays(Date date, int days) {
		return org.apache.commons.lang3.time.DateUtils.addDays(date, days);
	}

	/** The period as text: "dd.MM.yyyy - dd.MM.yyyy"; one side alone without a dash; empty without both. */
	public static String getDateRangeString(Date from, Date until) {
		if (from == null && until == null) {
			return "";
		}
		if (from == null || until == null) {
			return getDateFormatted(from != null ? from : until);
		}
		return getDateFormatted(from) + " - " + getDateFormatted(until);
	}

	public static Date addMonths(Date date, int months) {
		return org.apache.commons.lang3.time.DateUtils.addMonths(date, months);
	}

	/** The year of the date as text, e.g. "2026" (numerator names and formats carry it). */
	public static String getYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	/** The last moment (23:59:59.999) of the 31st of December of the date's year. */
	public static Date getDateWithLastDayOfYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getFirstDayOfYear(date));
		calendar.add(Calendar.YEAR, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar.getTime();
	}

	/** The date as ISO text (yyyy-MM-dd'T'HH:mm:ss), as forms take it; null without a date. */
	public static String getDateFormattedISO(Date date) {
		return date != null ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date) : null;
	}

	/** Whether both dates lie on the same calendar day; false when either is missing. */
	public static boolean isSameDay(Date date, Date other) {
		return date != null && other != null && org.apache.commons.lang3.time.DateUtils.isSameDay(date, other);
	}

	/** The start of the date's hour (HH:00:00.000). */
	public static Date getHourStart(Date date) {
		return date != null ? org.apache.commons.lang3.time.DateUtils.truncate(date, Calendar.HOUR_OF_DAY) : null;
	}

	/** The end of the date's hour (HH:59:59.999). */
	public static Date getHourEnd(Date date) {
		return date != null ? new Date(addHours(getHourStart(date), 1).getTime() - 1) : null;
	}

	/** The first day of the date's month, time of day kept. */
	public static Date getDateWithFirstDayOfMonth(Date date) {
		return setDays(date, 1);
	}

	/** The number of calendar days from the first date to the second (negative when it lies before); 0 when either is missing. */
	public static long getDaysBetweenDates(Date from, Date until) {
		if (from == null || until == null) {
			return 0;
		}
		java.time.ZoneId zone = java.time.ZoneId.systemDefault();
		return java.time.temporal.ChronoUnit.DAYS.between(from.toInstant().atZone(zone).toLocalDate(), until.toInstant().atZone(zone).toLocalDate());
	}

	/** A number of minutes as hours and minutes, hh:mm (90 gives 01:30, -90 gives -01:30). */
	public static String getMinutesFormatted(int minutes) {
		int abs = Math.abs(minutes);
		return (minutes < 0 ? "-" : "") + String.format("%02d:%02d", abs / 60, abs % 60);
	}

	public static Date addWeeks(Date date, int weeks) {
		return org.apache.commons.lang3.time.DateUtils.addWeeks(date, weeks);
	}

	/** The date of a text as dd.MM.yyyy (or another form getDateFromObject reads); null when unreadable. */
	public static Date getDateFor(String text) {
		return getDateFromObject(text);
	}

	/** The minutes from the first date to the second (with fractions); 0 when either is missing. */
	public static Float getDurationInMins(Date from, Date until) {
		if (from == null || until == null) {
			return 0f;
		}
		return (until.getTime() - from.getTime()) / 60000f;
	}

	/** The date's day at the hour and minute given (seconds 0); null without a date. */
	public static Date correctHours(Date date, int hour, int minute) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The day of newDate at the time of day of the date given; without that date at the hour and
	 * minute given. Null without newDate.
	 */
	public static Date changeDateKeepTime(Date date, Date newDate, int hour, int minute) {
		if (newDate == null) {
			return null;
		}
		if (date == null) {
			return correctHours(newDate, hour, minute);
		}
		Calendar time = Calendar.getInstance();
		time.setTime(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(newDate);
		calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, time.get(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
		return calendar.getTime();
	}

	/** The value rounded up to the next multiple of the step (e.g. 61 minutes by 60 gives 120). */
	public static Float roundUpTo(Float value, int step) {
		if (value == null || step <= 0) {
			return value;
		}
		return (float) (Math.ceil(value / step) * step);
	}

	/** The first of the dates that is set; null when none is. */
	public static Date getFirstNotEmpty(Date... dates) {
		if (dates != null) {
			for (Date date : dates) {
				if (date != null) {
					return date;
				}
			}
		}
		return null;
	}

	/** The date moved by the hours given (negative: back); null without a date. */
	public static Date correctHours(Date date, int hours) {
		return correctByUnit(Calendar.HOUR_OF_DAY, date, hours);
	}

	/** The date moved by the amount of the Calendar unit given (e.g. Calendar.MINUTE, -5); null without a date. */
	public static Date correctByUnit(int calendarUnit, Date date, int amount) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(calendarUnit, amount);
		return calendar.getTime();
	}

	public static Date addYears(Date date, int years) {
		return org.apache.commons.lang3.time.DateUtils.addYears(date, years);
	}

	/** The date itself on a weekday; a date on a Saturday or Sunday moves on to the Monday after. */
	public static Date adjustDateToWeekday(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTime();
	}

	/** The date the given number of weekdays (Monday to Friday) after the date; Saturdays and Sundays are not counted. */
	public static Date addWeekdayDays(Date date, int weekdays) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int added = 0;
		while (added < weekdays) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			if (day != Calendar.SATURDAY && day != Calendar.SUNDAY) {
				added++;
			}
		}
		return calendar.getTime();
	}

	/** Whether both dates fall in the same month of the same year; false when either is missing. */
	public static boolean isSameMonth(Date date, Date other) {
		if (date == null || other == null) {
			return false;
		}
		Calendar first = Calendar.getInstance();
		first.setTime(date);
		Calendar second = Calendar.getInstance();
		second.setTime(other);
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.MONTH) == second.get(Calendar.MONTH);
	}

	/** The last moment (23:59:59.999) of the date's month; null for null. */
	public static Date getDateWithLastDayOfMonth(Date date) {
		return com.welvoza.server.core.utils.DateUtils.getDateWithLastDayOfMonth(date);
	}
}
