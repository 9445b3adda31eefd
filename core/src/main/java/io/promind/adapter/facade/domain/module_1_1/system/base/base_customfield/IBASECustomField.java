package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * The definition of a custom field: its identifier, its names, the type of its values and its unique key.
 */
public interface IBASECustomField extends IBASEObjectML {

	BASECustomFieldType getFieldType();

	void setFieldType(BASECustomFieldType fieldType);

	String getObjuniquekey();

	void setObjuniquekey(String objuniquekey);

	/** Whether the field holds a list of values. */
	Boolean getFieldListType();

	void setFieldListType(Boolean fieldListType);

	String getOverrideSyncFieldType();

	void setOverrideSyncFieldType(String overrideSyncFieldType);

	java.util.List<IBASECustomFieldValue> getAllowedCustomFieldValues();

	void addAllowedCustomFieldValues(IBASECustomFieldValue entry);

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);
}
