package com.welvoza.apps.charts.model;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.codec.binary.StringUtils;

/****************************************************
 * A model container for the x,y bar chart data values 
 ****************************************************
 */
public class BarChartModel {

	// x axis groups in output - one entry for element in output
	private List<String> series;
	
	// the y axis groups - like projects and values per day
	private List<BarChartValues> values;

	/**
	 * Add a x axis value into list if not already added
	 */
	public void addSeries(String name) {
		if(this.series==null) this.series= Lists.newArrayList();
		if(!this.series.contains(name)) {
			this.series.add(name);
		}
	}

	public List<String> getSeries() {
		return series;
	}

	public void setSeries(List<String> series) {
		this.series = series;
	}

	public void addValues(String name, List<Number> numbersList) {
		
		if(this.values==null) this.values = Lists.newArrayList(); 
		
		boolean addIt=true;
		
		BarChartValues value = new BarChartValues();
		for(BarChartValues barchartValues : this.values) {
			if(StringUtils.equals(barchartValues.getName(), name)) {
				value = barchartValues;
				addIt=false;
				break;
			}
		}
		value.setName(name);
		value.setValues(numbersList);
		if(addIt) {
			this.values.add(value);
		}
	}

	public void addValue(String name, Number number) {
		if(this.values==null) this.values=Lists.newArrayList();
		boolean addIt=true;
		BarChartValues value = new BarChartValues();
		for(BarChartValues barchartValues : this.values) {
			if(StringUtils.equals(barchartValues.getName(), name)) {
				value=barchartValues;
				addIt=false;
				break;
			}
		}
		value.setName(name);
		List<Number> numbers = Lists.newArrayList();
		if(value.getValues()==null) {
			numbers.add(number);
			value.setValues(numbers);
		} else {
			numbers = value.getValues();
			numbers.add(number);
		}
		if(addIt) this.values.add(value);
	}

	public List<BarChartValues> getValues() {
		return values;
	}

	public void setValues(List<BarChartValues> values) {
		this.values = values;
	}
	
}
