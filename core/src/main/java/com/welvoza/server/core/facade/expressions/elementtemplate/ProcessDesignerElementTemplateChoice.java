package com.welvoza.server.core.facade.expressions.elementtemplate;

import java.io.Serializable;

/**
 * One entry of a dropdown property of a process designer element template: the label shown
 * (name) and the value stored.
 */
public class ProcessDesignerElementTemplateChoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public ProcessDesignerElementTemplateChoice() {
	}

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
}
