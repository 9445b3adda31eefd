package io.promind.adapter.facade.model.apps.clmexchamgeapp;

import java.io.Serializable;

/**
 * One entry of a data mapping between the program and an outside tool, named by its field.
 */
public class CockpitAdapterDataMappingEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
