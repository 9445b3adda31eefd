/*
 * One level of the adapter configuration tree: a plain bean whose fields list holds this item
 * type's field descriptions.
 */
package io.promind.adapter.facade.model.apps.clmexchamgeapp;

import java.io.Serializable;
import java.util.List;

/**
 * An item type of a remote adapter's configuration: its id, title, description and fields.
 */
public class CockpitAdapterConfigItemType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	/**
	 * Stored and returned as the same list object, so changes made through getFields show up here;
	 * null until set.
	 */
	private List<CockpitAdapterConfigField> fields;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<CockpitAdapterConfigField> getFields() {
		return fields;
	}

	public void setFields(List<CockpitAdapterConfigField> fields) {
		this.fields = fields;
	}
}
