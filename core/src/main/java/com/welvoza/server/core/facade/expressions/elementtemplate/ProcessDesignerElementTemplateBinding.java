package com.welvoza.server.core.facade.expressions.elementtemplate;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Where a process designer element template property is written in the BPMN: the binding type
 * ("property", "camunda:inputParameter", "camunda:taskListener", …) and the name; a task listener
 * also names its event and delegate expression.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProcessDesignerElementTemplateBinding implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String name;
	private String event;
	private String delegateExpression;

	public ProcessDesignerElementTemplateBinding() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getDelegateExpression() {
		return delegateExpression;
	}

	public void setDelegateExpression(String delegateExpression) {
		this.delegateExpression = delegateExpression;
	}
}
