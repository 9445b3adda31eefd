package com.welvoza.apps.processmgmt.facade.model;

import java.io.Serializable;

/**
 * An element of a process model in which a process variable is used (see ProcessVariable.usedIn).
 */
public class ProcessElement implements Serializable {

	private static final long serialVersionUID = 1L;

	public ProcessElement() {
	}

	/** The id, BPMN type (e.g. userTask) and name of the element. */
	private String elementId;
	private String elementType;
	private String elementName;

	public ProcessElement(String elementId, String elementType, String elementName) {
		this.elementId = elementId;
		this.elementType = elementType;
		this.elementName = elementName;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
}
