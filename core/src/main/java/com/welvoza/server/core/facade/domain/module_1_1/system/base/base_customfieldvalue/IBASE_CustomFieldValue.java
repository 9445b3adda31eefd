package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;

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

	String getUrlValue();

	void setUrlValue(String urlValue);

	String getResourceIdentifier();

	void setResourceIdentifier(String resourceIdentifier);

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	String getTextValue();

	void setTextValue(String textValue);

	BASE_Syntax getTextSyntax();

	void setTextSyntax(BASE_Syntax textSyntax);

	List<BASE_CustomFieldValue> getFieldValues();

	void setFieldValues(List<BASE_CustomFieldValue> fieldValues);

	/** The value as text, as the allowed values are matched by. */
	String getCustomFieldValue();

	/** The id of the field this is a value of; null without one. */
	String getCustomFieldId();

	default void setCustomField(IBASE_CustomField customField) {
		setCustomField((BASE_CustomField) customField);
	}
}
