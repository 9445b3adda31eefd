package com.welvoza.server.core.facade.expressions.elementtemplate;

import java.io.Serializable;

/**
 * A named group of the properties of a process designer element template.
 */
public class ProcessDesignerElementTemplateGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String label;

	public ProcessDesignerElementTemplateGroup(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
