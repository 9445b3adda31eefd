package io.promind.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number helpers.
 */
public class NumberUtils {

	/**
	 * The value as a BigDecimal: numbers as they are, text parsed (a decimal comma is read as a
	 * point); null for null, blank or unreadable text.
	 */
	public static BigDecimal toBigDecimal(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number) {
			return new BigDecimal(value.toString());
		}
		String text = value.toString().trim().replace(',', '.');
		if (text.isEmpty()) {
			return null;
		}
		try {
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The number in the text before its first space (e.g. "5,5 %" gives 5.5); null when there is no
	 * readable number.
	 */
	public static Float valueOfBeforeSpace(String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		int space = trimmed.indexOf(' ');
		BigDecimal number = toBigDecimal(space >= 0 ? trimmed.substring(0, space) : trimmed);
		return number != null ? number.floatValue() : null;
	}

	/**
	 * The number as text in the locale. The format is a letter and the number of decimals: N2 gives
	 * 1.234,50 in German, P0 gives a percentage that is already in percent, e.g. 66 as "66 %".
	 */
	public static String getFormatted(Number value, String format, Locale locale) {
		if (value == null) {
			return null;
		}
		String digits = org.apache.commons.lang3.StringUtils.getDigits(org.apache.commons.lang3.StringUtils.substring(format, 1));
		int decimals = digits != null && !digits.isEmpty() ? Integer.parseInt(digits) : 2;
		NumberFormat numberFormat = NumberFormat.getNumberInstance(locale != null ? locale : Locale.GERMAN);
		numberFormat.setMinimumFractionDigits(decimals);
		numberFormat.setMaximumFractionDigits(decimals);
		String formatted = numberFormat.format(value);
		return format != null && format.toUpperCase().startsWith("P") ? formatted + " %" : formatted;
	}

	/** The number as text in the locale with this number of decimals; null for null. */
	public static String getFormatted(Number value, int decimals, Locale locale) {
		return getFormatted(value, "N" + decimals, locale);
	}

	/** The number as text in the locale with two decimals (e.g. 1.234,50 in German); null for null. */
	public static String getFormatted(Number value, Locale locale) {
		return getFormatted(value, "N2", locale);
	}

	/** The value rounded half up to two decimals (e.g. 66.666 gives 66.67); null for null. */
	public static BigDecimal roundFormatted(BigDecimal value) {
		return value != null ? value.setScale(2, java.math.RoundingMode.HALF_UP) : null;
	}

	/** Whether the first number is less than the second; false when either is missing. */
	public static boolean isLessThan(Number value, Number compareTo) {
		return value != null && compareTo != null && toBigDecimal(value).compareTo(toBigDecimal(compareTo)) < 0;
	}

	/** Whether the first number is greater than the second; false when either is missing. */
	public static boolean isGreaterThan(Number value, Number compareTo) {
		return value != null && compareTo != null && toBigDecimal(value).compareTo(toBigDecimal(compareTo)) > 0;
	}

	/** Whether the number lies between from and until, both included; false when any is missing. */
	public static boolean isInRange(Number value, Number from, Number until) {
		return value != null && from != null && until != null && !isLessThan(value, from) && !isGreaterThan(value, until);
	}

	/** The number as text in the locale with the decimals it has (e.g. 1.234,5 in German); the default text for null. */
	public static String getFormattedNumber(Number value, String defaultText, Locale locale) {
		if (value == null) {
			return defaultText;
		}
		return NumberFormat.getNumberInstance(locale != null ? locale : Locale.GERMAN).format(value);
	}

	/** A number given as text (e.g. a version "1.2"), formatted as above; the text itself when it is no number, the default text for blank. */
	public static String getFormattedNumber(String value, String defaultText, Locale locale) {
		if (value == null || value.isBlank()) {
			return defaultText;
		}
		BigDecimal number = toBigDecimal(value);
		return number != null ? getFormattedNumber(number, defaultText, locale) : value;
	}

	/** Whether the number is set and not zero. */
	public static boolean isNotZero(BigDecimal value) {
		return value != null && value.signum() != 0;
	}

	/** The value as a percentage of the total (e.g. 1 of 4 gives 25.00); null when either is missing or the total is zero. */
	public static BigDecimal getPercOf(BigDecimal value, BigDecimal total) {
		if (value == null || !isNotZero(total)) {
			return null;
		}
		return value.multiply(BigDecimal.valueOf(100)).divide(total, 2, java.math.RoundingMode.HALF_UP);
	}

	/** The first of the values that is set and not zero; zero when there is none. */
	public static BigDecimal getFirstNotZero(BigDecimal... values) {
		if (values != null) {
			for (BigDecimal value : values) {
				if (isNotZero(value)) {
					return value;
				}
			}
		}
		return BigDecimal.ZERO;
	}

	/**
	 * The amount given in one risk value unit expressed in another (e.g. 2500000 E gives 2.5 M), at
	 * most six decimals; null for null.
	 */
	public static BigDecimal convertNumberBetweenUnits(Number value, io.promind.utils.RiskUtils.RiskValueUnit from, io.promind.utils.RiskUtils.RiskValueUnit to) {
		BigDecimal number = toBigDecimal(value);
		if (number == null) {
			return null;
		}
		BigDecimal fromFactor = from != null ? from.getFactor() : BigDecimal.ONE;
		BigDecimal toFactor = to != null ? to.getFactor() : BigDecimal.ONE;
		BigDecimal result = number.multiply(fromFactor).divide(toFactor, 6, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
		return result.scale() < 0 ? result.setScale(0) : result;
	}

	/** The same for any value read as a number (see toBigDecimal); null when it is none. */
	public static BigDecimal convertNumberBetweenUnits(Object value, io.promind.utils.RiskUtils.RiskValueUnit from, io.promind.utils.RiskUtils.RiskValueUnit to) {
		BigDecimal number = toBigDecimal(value);
		return number != null ? convertNumberBetweenUnits(number, from, to) : null;
	}

	/** Whether the number lies between from and until, both included; false when any is missing. */
	public static boolean isBetween(Number value, Number from, Number until) {
		return isInRange(value, from, until);
	}

	/** Whether the number is missing or zero. */
	public static boolean isZero(Number value) {
		BigDecimal number = toBigDecimal(value);
		return number == null || number.signum() == 0;
	}

	/**
	 * The value read as a number, formatted with exactly the given decimals and grouping (German
	 * style, e.g. 1.234,50); empty text when it is no number.
	 */
	public static String getFormattedObject(Object value, int decimals) {
		BigDecimal number = toBigDecimal(value);
		if (number == null) {
			return "";
		}
		NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMAN);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		return format.format(number);
	}

	/** The amount rounded half up to two decimals, as prices are kept (10.005 gives 10.01); null for null. */
	public static BigDecimal round(BigDecimal value) {
		return value != null ? value.setScale(2, java.math.RoundingMode.HALF_UP) : null;
	}

	/** Minutes as hours (90 gives 1.5); null for null. */
	public static Double convertMinutesToHours(Integer minutes) {
		return minutes != null ? minutes / 60d : null;
	}
}
