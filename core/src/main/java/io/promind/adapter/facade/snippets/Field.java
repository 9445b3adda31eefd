package io.promind.adapter.facade.snippets;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;

import java.io.Serializable;

/**
 * A field of a sync field group as a setup script names it: its type, the custom field's name for a
 * custom field, and the context it belongs to when not the group's own.
 */
public class Field implements Serializable {

	private static final long serialVersionUID = 1L;

	private DTXSyncFieldType fieldType;
	private String customFieldName;
	private String fieldContextKey;

	public Field(DTXSyncFieldType fieldType, String customFieldName) {
		this.fieldType = fieldType;
		this.customFieldName = customFieldName;
	}

	public DTXSyncFieldType getFieldType() {
		return fieldType;
	}

	public String getCustomFieldName() {
		return customFieldName;
	}

	public String getFieldContextKey() {
		return fieldContextKey;
	}

	public void setFieldContextKey(String fieldContextKey) {
		this.fieldContextKey = fieldContextKey;
	}
}
