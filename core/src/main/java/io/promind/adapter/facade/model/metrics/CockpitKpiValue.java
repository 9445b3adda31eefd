package io.promind.adapter.facade.model.metrics;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The value of one metric, as the metric calculation services answer it. A value built up from
 * dated amounts (addValue/processValue) keeps its total, the range of the dates, and as children
 * one series per interval (YEAR, MONTH, WEEK, DAY), each holding one value per period in date
 * order; fill closes the gaps between the periods of a series.
 */
public class CockpitKpiValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private Object value;

	private Date timestampFrom;

	private Date timestampTo;

	private Integer sortOrder;

	private String style;

	private Map<String, Object> customFields;

	private List<CockpitKpiValue> children;

	private String scorecardKey;

	private String metricAssignmentKey;

	/** The key suffix of the metric assignment the value is stored under (e.g. a region). */
	private String metricAssignmentKeySuffix;

	/** The id of the object the value was counted for. */
	private String forObjId;

	/** The day the value is stored for. */
	private Date kpiDate;

	/** Whether the value is a planned value (else the actual one). */
	private boolean plannedvalue;

	/** The facts stored with the value. */
	private List<CockpitKpiFactValue> facts;

	/** The key of the calculation the value answers (e.g. TOTAL_BALANCE_PLANNED). */
	private String objexternalkey;

	public CockpitKpiValue() {
	}

	public CockpitKpiValue(String scorecardKey, String metricAssignmentKey, String title, int sortOrder) {
		this.scorecardKey = scorecardKey;
		this.metricAssignmentKey = metricAssignmentKey;
		this.title = title;
		this.sortOrder = sortOrder;
	}

	/** Adds the number to the value and to the period of each interval that holds the date. */
	public void addValue(Number number, Date date, CockpitKpiValueInterval... intervals) {
		processValue(number, true, date, intervals);
	}

	/**
	 * Adds the number to (add true) or subtracts it from the value and the period of each interval
	 * that holds the date; the date widens the range from/to. A null number changes nothing, a null
	 * date only the total.
	 */
	public void processValue(Number number, boolean add, Date date, CockpitKpiValueInterval... intervals) {
		if (number == null) {
			return;
		}
		BigDecimal amount = toBigDecimal(number);
		if (!add) {
			amount = amount.negate();
		}
		value = valueOrZero().add(amount);
		if (date == null) {
			return;
		}
		if (timestampFrom == null || date.before(timestampFrom)) {
			timestampFrom = new Date(date.getTime());
		}
		if (timestampTo == null || date.after(timestampTo)) {
			timestampTo = new Date(date.getTime());
		}
		if (intervals != null) {
			LocalDate day = Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
			for (CockpitKpiValueInterval interval : intervals) {
				CockpitKpiValue period = period(series(interval), interval, periodStart(interval, day));
				period.value = period.valueOrZero().add(amount);
			}
		}
	}

	/**
	 * Adds the missing periods between the first and the last period of each interval's series.
	 * Cumulated, every period then holds the running total up to its end (as a balance shows it);
	 * otherwise an added period holds zero.
	 */
	public void fill(boolean cumulated, CockpitKpiValueInterval... intervals) {
		if (intervals == null) {
			return;
		}
		for (CockpitKpiValueInterval interval : intervals) {
			CockpitKpiValue series = findSeries(interval);
			if (series == null || series.children == null || series.children.isEmpty()) {
				continue;
			}
			LocalDate last = toLocalDate(series.children.get(series.children.size() - 1).timestampFrom);
			for (LocalDate start = toLocalDate(series.children.get(0).timestampFrom); !start.isAfter(last); start = nextPeriodStart(interval, start)) {
				period(series, interval, start);
			}
			if (cumulated) {
				BigDecimal total = BigDecimal.ZERO;
				for (CockpitKpiValue period : series.children) {
					total = total.add(period.valueOrZero());
					period.value = total;
				}
			}
		}
	}

	private CockpitKpiValue findSeries(CockpitKpiValueInterval interval) {
		if (children != null) {
			for (CockpitKpiValue series : children) {
				if (interval.name().equals(series.title)) {
					return series;
				}
			}
		}
		return null;
	}

	private CockpitKpiValue series(CockpitKpiValueInterval interval) {
		CockpitKpiValue series = findSeries(interval);
		if (series == null) {
			series = new CockpitKpiValue(scorecardKey, metricAssignmentKey, interval.name(), sortOrder != null ? sortOrder : 0);
			series.children = new ArrayList<>();
			if (children == null) {
				children = new ArrayList<>();
			}
			children.add(series);
		}
		return series;
	}

	/** The period of the series that starts on the day, added in date order when missing. */
	private CockpitKpiValue period(CockpitKpiValue series, CockpitKpiValueInterval interval, LocalDate start) {
		Date from = Date.from(start.atStartOfDay(ZoneId.systemDefault()).toInstant());
		int index = 0;
		for (; index < series.children.size(); index++) {
			Date periodFrom = series.children.get(index).timestampFrom;
			if (periodFrom.equals(from)) {
				return series.children.get(index);
			}
			if (periodFrom.after(from)) {
				break;
			}
		}
		CockpitKpiValue period = new CockpitKpiValue(scorecardKey, metricAssignmentKey, periodTitle(interval, start), series.sortOrder);
		period.value = BigDecimal.ZERO;
		period.timestampFrom = from;
		period.timestampTo = new Date(Date.from(nextPeriodStart(interval, start).atStartOfDay(ZoneId.systemDefault()).toInstant()).getTime() - 1);
		series.children.add(index, period);
		return period;
	}

	private static LocalDate periodStart(CockpitKpiValueInterval interval, LocalDate day) {
		switch (interval) {
		case YEAR:
			return day.withDayOfYear(1);
		case MONTH:
			return day.withDayOfMonth(1);
		case WEEK:
			return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		default:
			return day;
		}
	}

	private static LocalDate nextPeriodStart(CockpitKpiValueInterval interval, LocalDate start) {
		switch (interval) {
		case YEAR:
			return start.plusYears(1);
		case MONTH:
			return start.plusMonths(1);
		case WEEK:
			return start.plusWeeks(1);
		default:
			return start.plusDays(1);
		}
	}

	/** 2024, 2024-03, 2024-W05 (ISO week), 2024-03-05. */
	private static String periodTitle(CockpitKpiValueInterval interval, LocalDate start) {
		switch (interval) {
		case YEAR:
			return String.valueOf(start.getYear());
		case MONTH:
			return String.format("%d-%02d", start.getYear(), start.getMonthValue());
		case WEEK:
			return String.format("%d-W%02d", start.get(IsoFields.WEEK_BASED_YEAR), start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
		default:
			return start.toString();
		}
	}

	private static LocalDate toLocalDate(Date date) {
		return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static BigDecimal toBigDecimal(Number number) {
		return number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
	}

	private BigDecimal valueOrZero() {
		Number number = getValueAsNumber();
		return number != null ? toBigDecimal(number) : BigDecimal.ZERO;
	}

	/** The value as a float; 0 without a numeric value. */
	public float getValueAsFloat() {
		Number number = getValueAsNumber();
		return number != null ? number.floatValue() : 0f;
	}

	/** Puts the value into the custom fields under the key, as it is. */
	public void addCustomFieldValueDirect(String key, Object value) {
		if (customFields == null) {
			customFields = new LinkedHashMap<>();
		}
		customFields.put(key, value);
	}

	public String getScorecardKey() {
		return scorecardKey;
	}

	public void setScorecardKey(String scorecardKey) {
		this.scorecardKey = scorecardKey;
	}

	public String getMetricAssignmentKey() {
		return metricAssignmentKey;
	}

	public void setMetricAssignmentKey(String metricAssignmentKey) {
		this.metricAssignmentKey = metricAssignmentKey;
	}

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** The value as a number: a number as it is, a text read as a decimal; null for none. */
	public Number getValueAsNumber() {
		if (value == null || value instanceof Number) {
			return (Number) value;
		}
		try {
			return new java.math.BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The start of the period the value was calculated for. */
	public Date getTimestampFrom() {
		return timestampFrom;
	}

	public void setTimestampFrom(Date timestampFrom) {
		this.timestampFrom = timestampFrom;
	}

	public Date getTimestampTo() {
		return timestampTo;
	}

	public void setTimestampTo(Date timestampTo) {
		this.timestampTo = timestampTo;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Map<String, Object> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(Map<String, Object> customFields) {
		this.customFields = customFields;
	}

	public List<CockpitKpiValue> getChildren() {
		return children;
	}

	public void setChildren(List<CockpitKpiValue> children) {
		this.children = children;
	}

	public String getMetricAssignmentKeySuffix() {
		return metricAssignmentKeySuffix;
	}

	public void setMetricAssignmentKeySuffix(String metricAssignmentKeySuffix) {
		this.metricAssignmentKeySuffix = metricAssignmentKeySuffix;
	}

	public String getForObjId() {
		return forObjId;
	}

	public void setForObjId(String forObjId) {
		this.forObjId = forObjId;
	}

	public Date getKpiDate() {
		return kpiDate;
	}

	public void setKpiDate(Date kpiDate) {
		this.kpiDate = kpiDate;
	}

	public boolean isPlannedvalue() {
		return plannedvalue;
	}

	public void setPlannedvalue(boolean plannedvalue) {
		this.plannedvalue = plannedvalue;
	}

	public List<CockpitKpiFactValue> getFacts() {
		return facts;
	}

	public void setFacts(List<CockpitKpiFactValue> facts) {
		this.facts = facts;
	}
}
