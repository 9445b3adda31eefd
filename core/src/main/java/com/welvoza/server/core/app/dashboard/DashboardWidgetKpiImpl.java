/*
 * Holds one dashboard key figure widget as a mutable value object: each property is a private
 * field with a plain getter and setter, none checked or derived from another, so the caller sets
 * every value it needs before the widget is shown.
 */
package com.welvoza.server.core.app.dashboard;

import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;

/**
 * A key figure widget of a dashboard: its name, tooltip, icon and colour, its value (as number and
 * as object), the value range of its chart and how it is shown, and where selecting it or creating
 * a new entry leads.
 */
public class DashboardWidgetKpiImpl implements DashboardWidgetKpi {

	private static final long serialVersionUID = 1L;

	/**
	 * Left unset, this is 0, as are intValue and both range bounds; the text fields and value stay
	 * null.
	 */
	private int sortOrder;
	private String name;
	private String toolTip;
	private String color;
	private String icon;
	/**
	 * The number and the object form of the figure are kept apart: setting one leaves the other as
	 * it was, so after setIntValue(5) alone, value is still null.
	 */
	private int intValue;
	private Object value;
	/**
	 * Neither bound is checked against the other or against intValue.
	 */
	private int valueRangeMin;
	private int valueRangeMax;
	private String displayAs;
	private String selectTargetUrl;
	private String createNewTargetTitle;
	private String createNewTargetUrl;

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIntValue() {
		return intValue;
	}

	/**
	 * Being primitive, the figure cannot be absent, so 0 reads the same whether it was set to zero
	 * or never set.
	 */
	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getValueRangeMin() {
		return valueRangeMin;
	}

	public void setValueRangeMin(int valueRangeMin) {
		this.valueRangeMin = valueRangeMin;
	}

	public int getValueRangeMax() {
		return valueRangeMax;
	}

	public void setValueRangeMax(int valueRangeMax) {
		this.valueRangeMax = valueRangeMax;
	}

	public String getDisplayAs() {
		return displayAs;
	}

	public void setDisplayAs(String displayAs) {
		this.displayAs = displayAs;
	}

	public String getSelectTargetUrl() {
		return selectTargetUrl;
	}

	public void setSelectTargetUrl(String selectTargetUrl) {
		this.selectTargetUrl = selectTargetUrl;
	}

	public String getCreateNewTargetTitle() {
		return createNewTargetTitle;
	}

	public void setCreateNewTargetTitle(String createNewTargetTitle) {
		this.createNewTargetTitle = createNewTargetTitle;
	}

	public String getCreateNewTargetUrl() {
		return createNewTargetUrl;
	}

	public void setCreateNewTargetUrl(String createNewTargetUrl) {
		this.createNewTargetUrl = createNewTargetUrl;
	}
}
