package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldtype.BASE_CustomFieldType;

/**
 * The definition of a custom field that objects can carry values for.
 */
public interface IBASE_CustomField extends IBASE_Object {

	BASE_CustomFieldType getFieldType();

	void setFieldType(BASE_CustomFieldType fieldType);

	Boolean getFieldForInternalUse();

	void setFieldForInternalUse(Boolean fieldForInternalUse);
}
