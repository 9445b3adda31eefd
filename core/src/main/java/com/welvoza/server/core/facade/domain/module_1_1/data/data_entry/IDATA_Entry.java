package com.welvoza.server.core.facade.domain.module_1_1.data.data_entry;

import com.welvoza.server.core.domain.module_1_1.data.data_type.DATA_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASE_ObjectWithCustomFields;

import java.util.List;

/**
 * An entry in the list of a data object, typed by its data type; its values are custom fields.
 * Its access follows the data object named in secinheritfrom.
 */
public interface IDATA_Entry extends IBASE_ObjectML, IBASE_ObjectWithCustomFields {

	DATA_Type getDataType();

	void setDataType(DATA_Type dataType);

	@Override
	List<IBASE_CustomFieldValue> getCustomFields();

	@Override
	void setCustomFields(List<IBASE_CustomFieldValue> customFields);
}
