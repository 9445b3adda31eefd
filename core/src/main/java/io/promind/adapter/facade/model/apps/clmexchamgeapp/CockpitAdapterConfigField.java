package io.promind.adapter.facade.model.apps.clmexchamgeapp;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType;

import java.io.Serializable;

/**
 * A field of an item type in a remote adapter's configuration: its id, title, the type of its values and
 * whether it holds a list of them.
 */
public class CockpitAdapterConfigField implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private BASECustomFieldType fieldType;
	private boolean list;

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

	public BASECustomFieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(BASECustomFieldType fieldType) {
		this.fieldType = fieldType;
	}

	public boolean isList() {
		return list;
	}

	public void setList(boolean list) {
		this.list = list;
	}
}
