package com.welvoza.server.core.facade.expressions;

import java.io.Serializable;

/**
 * A parameter a process designer element (e.g. a called process) takes or gives: its type, label,
 * name and value.
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private ParameterType type;

	private String label;

	private String name;

	private String textValue;

	public Parameter(ParameterType type, String label, String name) {
		this.type = type;
		this.label = label;
		this.name = name;
	}

	public ParameterType getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
}
