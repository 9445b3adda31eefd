package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * The value of one custom field on an object, held as text.
 */
public interface IBASECustomFieldValue extends IBASEObject {

	IBASECustomField getCustomField();

	void setCustomField(IBASECustomField customField);

	String getStringValue();

	void setStringValue(String stringValue);

	/** The value the object holds for the field. */
	Object getCustomFieldValue();

	String getResourceIdentifier();

	void setResourceIdentifier(String resourceIdentifier);

	java.util.List<IBASECustomFieldValue> getFieldValues();

	void addFieldValues(IBASECustomFieldValue entry);

	String getTextValue();

	void setTextValue(String textValue);
}
