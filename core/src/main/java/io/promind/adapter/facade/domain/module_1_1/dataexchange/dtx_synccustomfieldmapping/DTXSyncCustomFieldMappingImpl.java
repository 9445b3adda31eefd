/*
 * Holds a sync field mapping in three mutable fields with plain getters and setters and no checks,
 * so each may be null until it is set.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/**
 * The plain data of a sync field mapping.
 */
public class DTXSyncCustomFieldMappingImpl extends BASEObjectImpl implements IDTXSyncCustomFieldMapping {

	private static final long serialVersionUID = 1L;

	/**
	 * The setter keeps the given object itself, not a copy, so later changes to that object show
	 * through this mapping.
	 */
	private IDTXSyncField syncField;
	/**
	 * Nothing here keeps fieldId and fieldName consistent with each other or with syncField.
	 */
	private String fieldId;
	private String fieldName;

	public IDTXSyncField getSyncField() {
		return syncField;
	}

	public void setSyncField(IDTXSyncField syncField) {
		this.syncField = syncField;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
