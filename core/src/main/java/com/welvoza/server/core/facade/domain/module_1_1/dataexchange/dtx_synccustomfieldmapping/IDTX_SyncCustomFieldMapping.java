/*
 * Ties one sync field to a field of the outside tool, known by its id and name; a flag marks that
 * field as a list type, and the allowed values are kept as stored custom field values.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping;

import java.util.List;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * How a sync field maps to a field of the outside tool (field id, name, list type).
 */
public interface IDTX_SyncCustomFieldMapping extends IBASE_Object {


	String getFieldId();

	void setFieldId(String fieldId);

	String getFieldName();

	void setFieldName(String fieldName);

	DTX_SyncField getSyncField();

	void setSyncField(DTX_SyncField syncField);

	Boolean getFieldIsListType();

	void setFieldIsListType(Boolean fieldIsListType);

	List<BASE_CustomFieldValue> getFieldValuesAllowed();

	void setFieldValuesAllowed(List<BASE_CustomFieldValue> fieldValuesAllowed);

	/**
	 * Takes a stored BASE_CustomFieldValue, not its facade.
	 */
	void addFieldValuesAllowed(BASE_CustomFieldValue entry);
}
