package com.welvoza.server.core.facade.expressions.elementtemplate;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * An element template of the process designer (Camunda Modeler's element template JSON): what
 * BPMN element types it applies to, its groups and its properties with their bindings. cockpitId
 * is the id of the object the template was built from.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProcessDesignerElementTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String cockpitId;
	private String name;
	private String description;
	private String documentationRef;
	private boolean isDefault;
	private Boolean entriesVisible;
	private ProcessDesignerElementTemplateIcon icon;
	private List<String> appliesTo = Lists.newArrayList();
	private List<ProcessDesignerElementTemplateGroup> groups;
	private List<ProcessDesignerElementTemplateProperty> properties = Lists.newArrayList();

	public ProcessDesignerElementTemplate() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDocumentationRef() {
		return documentationRef;
	}

	public void setDocumentationRef(String documentationRef) {
		this.documentationRef = documentationRef;
	}

	/** The template used for its element type when no other is chosen. */
	@JsonProperty("isDefault")
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Boolean getEntriesVisible() {
		return entriesVisible;
	}

	public void setEntriesVisible(Boolean entriesVisible) {
		this.entriesVisible = entriesVisible;
	}

	@JsonProperty("icon")
	public ProcessDesignerElementTemplateIcon getIconContent() {
		return icon;
	}

	public void setIconContent(ProcessDesignerElementTemplateIcon icon) {
		this.icon = icon;
	}

	public List<String> getAppliesTo() {
		return appliesTo;
	}

	/** Adds a BPMN element type (e.g. "bpmn:ServiceTask") the template applies to. */
	public void addAppliesTo(String elementType) {
		this.appliesTo.add(elementType);
	}

	public List<ProcessDesignerElementTemplateGroup> getGroups() {
		return groups;
	}

	/** Adds a group of properties; properties name it by id in their group. */
	public void addGroup(String id, String label) {
		if (this.groups == null) {
			this.groups = Lists.newArrayList();
		}
		this.groups.add(new ProcessDesignerElementTemplateGroup(id, label));
	}

	public List<ProcessDesignerElementTemplateProperty> getProperties() {
		return properties;
	}

	/** Adds a new, empty property at the end and returns it to be filled in. */
	public ProcessDesignerElementTemplateProperty addProperties() {
		ProcessDesignerElementTemplateProperty property = new ProcessDesignerElementTemplateProperty();
		this.properties.add(property);
		return property;
	}
}
