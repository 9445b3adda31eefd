package com.welvoza.apps.governance.model;

import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.Map;

/**
 * One entry of an ECharts sankey series, serialized as is: a node (name, value, itemStyle colour,
 * form action opening the object behind it) or a link (source and target node names, value).
 */
public class SankeyNode {

	private String name;
	private String source;
	private String target;
	private Object value;
	private Map<String, Object> itemStyle;
	private CockpitFormAction formAction;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getColor() {
		return itemStyle != null ? (String) itemStyle.get("color") : null;
	}

	public void setColor(String color) {
		if (itemStyle == null) {
			itemStyle = Maps.newHashMap();
		}
		itemStyle.put("color", color);
	}

	public CockpitFormAction getFormAction() {
		return formAction;
	}

	public void setFormAction(CockpitFormAction formAction) {
		this.formAction = formAction;
	}

}
