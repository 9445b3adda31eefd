package com.welvoza.apps.crm.model;

/**
 * A key metric of a touchpoint as the customer journey chart shows it: name, value and trend (up,
 * down or anything else for steady).
 */
public class TouchPointKpi {

	private String name;
	private String value;
	private String trend;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTrend() {
		return trend;
	}

	public void setTrend(String trend) {
		this.trend = trend;
	}
}
