/*
 * Holds a synchronised field as a DTXSyncFieldType and a custom field, each set and read on its
 * own with no checks.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/**
 * The plain data of a synchronised field.
 */
public class DTXSyncFieldImpl extends BASEObjectImpl implements IDTXSyncField {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set.
	 */
	private DTXSyncFieldType fieldType;
	/**
	 * Set independently of fieldType: nothing here requires it for CUSTOMFIELDTYPE or clears it
	 * for the other types.
	 */
	private IBASECustomField customField;

	public DTXSyncFieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(DTXSyncFieldType fieldType) {
		this.fieldType = fieldType;
	}

	public IBASECustomField getCustomField() {
		return customField;
	}

	public void setCustomField(IBASECustomField customField) {
		this.customField = customField;
	}
}
