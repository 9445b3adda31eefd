package io.promind.adapter.facade.domain.module_1_1.system.base.base_objectwithcustomfields;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

/**
 * An adapter object that carries custom field values.
 */
public interface IBASEObjectWithCustomFields extends IBASEObject {

	List<IBASECustomFieldValue> getCustomFields();

	void setCustomFields(List<IBASECustomFieldValue> customFields);

	/** Adds the value to the object's custom field values. */
	void addCustomFields(IBASECustomFieldValue customField);
}
