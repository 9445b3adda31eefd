package com.welvoza.server.core.utils;

import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * Date helpers of the framework.
 */
@Component
public class DateUtils {

	/** The current date and time. */
	public static Date now() {
		return new Date();
	}

	/** The first of the dates that is set, or null. */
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

	/** Now moved by the given number of days (negative: into the past). */
	public static Date addDaysFromToday(int days) {
		return org.apache.commons.lang3.time.DateUtils.addDays(now(), days);
	}

	/**
	 * The date a text gives: yyyy-MM-dd HH:mm:ss, yyyy-MM-dd'T'HH:mm:ss, yyyy-MM-dd HH:mm,
	 * yyyy-MM-dd or dd.MM.yyyy; null for a blank or unreadable text.
	 */
	public static Date getDateFromString(String text) {
		if (org.apache.commons.lang3.StringUtils.isBlank(text)) {
			return null;
		}
		try {
			return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(text.trim(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
					"yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "dd.MM.yyyy HH:mm", "dd.MM.yyyy");
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/** The date as dd.MM.yyyy; empty for null. */
	public static String getDateFormatted(Date date) {
		return date != null ? new java.text.SimpleDateFormat("dd.MM.yyyy").format(date) : "";
	}

	/** The date and time as dd.MM.yyyy HH:mm; empty for null. */
	public static String getDateTimeFormatted(Date date) {
		return date != null ? new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(date) : "";
	}

	/** The date plus the hours (minus for negative hours); null for null. */
	public static Date addHours(Date date, int hours) {
		return date != null ? new Date(date.getTime() + hours * 3600_000L) : null;
	}

	/**
	 * The date a query's "updatedAfter" value names (a date, or a text getDateFromString reads);
	 * without one, now plus defaultDays days (e.g. -30: thirty days ago).
	 */
	public static Date getLastModifiedFromQuery(Object value, int defaultDays) {
		if (value instanceof Date) {
			return (Date) value;
		}
		Date date = value != null ? getDateFromString(value.toString()) : null;
		return date != null ? date : addDaysFromToday(defaultDays);
	}

	private static final String[][] DATE_GROUPS = { { "today", "Heute" }, { "yesterday", "Gestern" }, { "last7days", "Letzte 7 Tage" },
			{ "last30days", "Letzte 30 Tage" }, { "older", "Älter" } };

	/** The groups dates are filtered by (today, yesterday, last 7 days, last 30 days, older), in this order. */
	public java.util.List<io.promind.adapter.facade.model.CockpitRestDefault> getDateGroups() {
		java.util.List<io.promind.adapter.facade.model.CockpitRestDefault> groups = new java.util.ArrayList<>();
		int sortOrder = 10;
		for (String[] group : DATE_GROUPS) {
			io.promind.adapter.facade.model.CockpitRestDefault entry = new io.promind.adapter.facade.model.CockpitRestDefault();
			entry.setId(group[0]);
			entry.setTitle(group[1]);
			entry.setSortOrder(sortOrder);
			groups.add(entry);
			sortOrder += 10;
		}
		return groups;
	}

	/** The id of the group of getDateGroups the date falls in; "older" for null. */
	public String getDateGroup(Date date) {
		if (date == null) {
			return "older";
		}
		java.time.LocalDate day = date.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate();
		java.time.LocalDate today = java.time.LocalDate.now();
		if (!day.isBefore(today)) {
			return "today";
		} else if (day.equals(today.minusDays(1))) {
			return "yesterday";
		} else if (!day.isBefore(today.minusDays(7))) {
			return "last7days";
		} else if (!day.isBefore(today.minusDays(30))) {
			return "last30days";
		}
		return "older";
	}

	/** Whether both dates fall in the same calendar year; false when one is missing. */
	public static boolean isSameYear(Date first, Date second) {
		if (first == null || second == null) {
			return false;
		}
		java.util.Calendar a = java.util.Calendar.getInstance();
		a.setTime(first);
		java.util.Calendar b = java.util.Calendar.getInstance();
		b.setTime(second);
		return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR);
	}

	/** The date and time by the pattern (e.g. dd.MM. HH:mm); "" for no date. */
	public static String getDateTimeFormatted(Date date, String pattern) {
		return io.promind.utils.DateUtils.getDateTimeFormatted(date, pattern);
	}

	/** The start of the day (00:00:00.000). */
	public static Date getMidnightAM(Date date) {
		return io.promind.utils.DateUtils.getMidnightAM(date);
	}

	/** The end of the day (23:59:59.999). */
	public static Date getMidnightPM(Date date) {
		return io.promind.utils.DateUtils.getMidnightPM(date);
	}

	public static Date addDays(Date date, int days) {
		return io.promind.utils.DateUtils.addDays(date, days);
	}

	/** The date in the pattern (e.g. yyyy-MM-dd). */
	public static String getDateFormatted(Date date, String pattern) {
		return io.promind.utils.DateUtils.getDateFormatted(date, pattern);
	}

	/** The range from - until as text. */
	public static String getDateRangeString(Date from, Date until) {
		return io.promind.utils.DateUtils.getDateRangeString(from, until);
	}

	public static boolean isSameDay(Date date, Date other) {
		return io.promind.utils.DateUtils.isSameDay(date, other);
	}

	public static boolean isBeforeDate(Date date, Date compareTo) {
		return io.promind.utils.DateUtils.isBeforeDate(date, compareTo);
	}

	public static boolean isAfterDate(Date date, Date compareTo) {
		return io.promind.utils.DateUtils.isAfterDate(date, compareTo);
	}

	/** The first day of the date's month (00:00:00.000). */
	public static Date getFirstDayOfMonth(Date date) {
		return getMidnightAM(io.promind.utils.DateUtils.getDateWithFirstDayOfMonth(date));
	}

	/** The last moment (23:59:59.999) of the date's month. */
	public static Date getDateWithLastDayOfMonth(Date date) {
		return date != null ? new Date(io.promind.utils.DateUtils.addMonths(getFirstDayOfMonth(date), 1).getTime() - 1) : null;
	}

	public static long getDaysBetweenDates(Date from, Date until) {
		return io.promind.utils.DateUtils.getDaysBetweenDates(from, until);
	}

	/** Minutes as hh:mm (90 gives 01:30). */
	public static String getMinutesFormatted(int minutes) {
		return io.promind.utils.DateUtils.getMinutesFormatted(minutes);
	}

	/** The span as dd.MM.yyyy HH:mm - HH:mm (with the end's date when it ends on another day); one side alone without a dash. */
	public static String getDateTimeRangeString(Date from, Date until) {
		if (from != null && until != null && isSameDay(from, until)) {
			return getDateTimeFormatted(from, "dd.MM.yyyy HH:mm") + " - " + getDateTimeFormatted(until, "HH:mm");
		}
		return io.promind.utils.DateUtils.getTimeRangeString(from, until);
	}

	public static Date addSeconds(Date date, int seconds) {
		return io.promind.utils.DateUtils.addSeconds(date, seconds);
	}

	private static final String[][] DUE_GROUPS = { { "overdue", "Überfällig" }, { "today", "Heute" }, { "soon", "Bald" }, { "nextdays", "Nächste Tage" },
			{ "later", "Später" } };

	/** The groups due dates are filtered by (overdue, today, soon, next days, later), in this order. */
	public java.util.List<io.promind.adapter.facade.model.CockpitRestDefault> getTaskDueGroups() {
		java.util.List<io.promind.adapter.facade.model.CockpitRestDefault> groups = new java.util.ArrayList<>();
		int sortOrder = 10;
		for (String[] group : DUE_GROUPS) {
			io.promind.adapter.facade.model.CockpitRestDefault entry = new io.promind.adapter.facade.model.CockpitRestDefault();
			entry.setId(group[0]);
			entry.setTitle(group[1]);
			entry.setSortOrder(sortOrder);
			groups.add(entry);
			sortOrder += 10;
		}
		return groups;
	}

	/**
	 * The id of the group of getTaskDueGroups the due date falls in: overdue before today, today,
	 * soon for tomorrow, nextdays within a week, later after; "later" for null.
	 */
	public String getDueDateGroup(Date dueDate) {
		if (dueDate == null) {
			return "later";
		}
		java.time.LocalDate day = dueDate.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate();
		java.time.LocalDate today = java.time.LocalDate.now();
		if (day.isBefore(today)) {
			return "overdue";
		} else if (day.equals(today)) {
			return "today";
		} else if (day.equals(today.plusDays(1))) {
			return "soon";
		} else if (!day.isAfter(today.plusDays(7))) {
			return "nextdays";
		}
		return "later";
	}

	/** The time passed since the date, e.g. "3d 4h", "2h 5m" or "7m"; empty for null or a date to come. */
	public String getTimeElapsed(java.util.Date since) {
		if (since == null || since.after(new java.util.Date())) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - since.getTime()) / 60000;
		long days = minutes / (60 * 24);
		long hours = (minutes / 60) % 24;
		if (days > 0) {
			return days + "d " + hours + "h";
		}
		if (hours > 0) {
			return hours + "h " + (minutes % 60) + "m";
		}
		return minutes + "m";
	}

	/** The date in ISO format (yyyy-MM-dd); null for null. */
	public static String getDateFormattedISO(Date date) {
		return date != null ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(date) : null;
	}

	/** The minutes from the first date to the second (negative when the second is earlier); null when either is missing. */
	public static Float getDurationInMins(Date from, Date to) {
		return from != null && to != null ? (to.getTime() - from.getTime()) / 60000f : null;
	}

	/** Midnight of the first of January of the date's year. */
	public static Date getFirstDayOfYear(Date date) {
		return io.promind.utils.DateUtils.getFirstDayOfYear(date);
	}
}
