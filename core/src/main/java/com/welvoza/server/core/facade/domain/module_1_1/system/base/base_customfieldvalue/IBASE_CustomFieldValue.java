package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;

/**
 * The value of a custom field on an object.
 */
public interface IBASE_CustomFieldValue extends IBASE_Object {

	BASE_CustomField getCustomField();

	void setCustomField(BASE_CustomField customField);

	String getForObjectId();

	void setForObjectId(String forObjectId);

	String getStringValue();

	void setStringValue(String stringValue);

	/** The attribute of the object the value is kept under (e.g. customfields). */
	String getForField();

	void setForField(String forField);

	/** The id of the object the value belongs to (forObjectId). */
	default void setForObjId(String forObjId) {
		setForObjectId(forObjId);
	}
}
