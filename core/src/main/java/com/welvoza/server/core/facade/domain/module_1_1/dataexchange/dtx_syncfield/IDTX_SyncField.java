package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A field synchronised with an outside tool: its type, and for custom fields the custom field.
 */
public interface IDTX_SyncField extends IBASE_Object {

	BASE_CustomField getCustomField();

	void setCustomField(BASE_CustomField customField);

	/** Sets it given by its facade (a stored BASE_CustomField). */
	default void setCustomField(IBASE_CustomField customField) {
		setCustomField((BASE_CustomField) customField);
	}

	String getCustomFieldId();

	DTX_SyncFieldType getFieldType();

	void setFieldType(DTX_SyncFieldType fieldType);
}
