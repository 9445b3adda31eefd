package com.welvoza.apps.charts.model;

import java.util.List;

/****************************************************
 * The y axis values of one series of a bar chart
 ****************************************************
 */
public class BarChartValues {

	private String name;

	private List<Number> values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Number> getValues() {
		return values;
	}

	public void setValues(List<Number> values) {
		this.values = values;
	}
}
