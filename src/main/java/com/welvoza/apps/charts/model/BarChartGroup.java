package com.welvoza.apps.charts.model;

import java.util.Date;

/****************************************************
 * One bucket of a bar chart: the series group it
 * belongs to (key), its x axis label (name) and the
 * time span whose values it collects
 ****************************************************
 */
public class BarChartGroup {

	private String groupKey;

	private String name;

	private Date dateFrom;

	private Date dateUntil;

	public BarChartGroup(String groupKey, String name, Date dateFrom, Date dateUntil) {
		this.groupKey = groupKey;
		this.name = name;
		this.dateFrom = dateFrom;
		this.dateUntil = dateUntil;
	}

	/**
	 * A bucket given by its start only (no end)
	 */
	public BarChartGroup(String groupKey, String name, Date dateFrom) {
		this(groupKey, name, dateFrom, null);
	}

	public String getGroupKey() {
		return groupKey;
	}

	public String getName() {
		return name;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateUntil() {
		return dateUntil;
	}
}
