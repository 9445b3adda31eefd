package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectwithcustomfields;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A stored object that carries the values of its custom fields once they are loaded (they are
 * stored as BASE_CustomFieldValue objects, not with the object).
 */
public interface IBASE_ObjectWithCustomFields extends IBASE_Object {

	List<IBASE_CustomFieldValue> getCustomFields();

	void setCustomFields(List<IBASE_CustomFieldValue> customFields);
}
