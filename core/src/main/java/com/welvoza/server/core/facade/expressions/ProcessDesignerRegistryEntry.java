package com.welvoza.server.core.facade.expressions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the process designer's registry: an element (e.g. a process) that can be used in a
 * model, with the id it is called by and its input and output parameters.
 */
public class ProcessDesignerRegistryEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	private ProcessDesignerElementType elementType;

	private String calledElementId;

	private List<Parameter> inputParameters = new ArrayList<>();

	private List<Parameter> outputParameters = new ArrayList<>();

	public ProcessDesignerRegistryEntry(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public ProcessDesignerElementType getElementType() {
		return elementType;
	}

	public void setElementType(ProcessDesignerElementType elementType) {
		this.elementType = elementType;
	}

	public String getCalledElementId() {
		return calledElementId;
	}

	public void setCalledElementId(String calledElementId) {
		this.calledElementId = calledElementId;
	}

	public List<Parameter> getInputParameters() {
		return inputParameters;
	}

	/** Adds the parameter and returns it (e.g. to set its value). */
	public Parameter addInputParameter(Parameter parameter) {
		inputParameters.add(parameter);
		return parameter;
	}

	public List<Parameter> getOutputParameters() {
		return outputParameters;
	}

	public Parameter addOutputParameter(Parameter parameter) {
		outputParameters.add(parameter);
		return parameter;
	}
}
