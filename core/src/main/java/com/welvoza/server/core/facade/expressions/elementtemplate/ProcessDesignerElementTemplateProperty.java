package com.welvoza.server.core.facade.expressions.elementtemplate;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * One property of a process designer element template: its label, type ("Hidden", "String",
 * "Dropdown", …), value, whether it can be edited, its group, its choices and constraints, and the
 * binding that says where the value goes in the BPMN.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProcessDesignerElementTemplateProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String description;
	private String type;
	private String value;
	private Boolean editable;
	private String group;
	private List<ProcessDesignerElementTemplateChoice> choices;
	private ProcessDesignerElementConstraint constraints;
	private ProcessDesignerElementTemplateBinding binding;

	public ProcessDesignerElementTemplateProperty() {
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/** The dropdown choices; null until the first is added. */
	public List<ProcessDesignerElementTemplateChoice> getChoices() {
		return choices;
	}

	public void addChoice(ProcessDesignerElementTemplateChoice choice) {
		if (this.choices == null) {
			this.choices = Lists.newArrayList();
		}
		this.choices.add(choice);
	}

	public ProcessDesignerElementConstraint getConstraints() {
		return constraints;
	}

	/** Returns the constraints of this property, made on first call. */
	public ProcessDesignerElementConstraint addConstraints() {
		if (this.constraints == null) {
			this.constraints = new ProcessDesignerElementConstraint();
		}
		return constraints;
	}

	public ProcessDesignerElementTemplateBinding getBinding() {
		return binding;
	}

	/** Sets a new, empty binding on this property and returns it to be filled in. */
	public ProcessDesignerElementTemplateBinding addBinding() {
		this.binding = new ProcessDesignerElementTemplateBinding();
		return binding;
	}
}
