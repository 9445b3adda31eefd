package io.promind.adapter.facade.utils;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.BASECustomFieldValueImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the custom field values of adapter objects. A value belongs to a field when both carry the
 * same item identifier (ignoring case) or, without one, the same record id in the outside tool.
 */
public final class CustomFieldService {

	private CustomFieldService() {
	}

	private static boolean isSameField(IBASECustomField field, IBASECustomField other) {
		if (field == null || other == null) {
			return false;
		}
		if (StringUtils.isNotBlank(field.getItemIdentifier()) || StringUtils.isNotBlank(other.getItemIdentifier())) {
			return StringUtils.equalsIgnoreCase(field.getItemIdentifier(), other.getItemIdentifier());
		}
		return StringUtils.isNotBlank(field.getObjexternalcontentproviderrecordid())
				&& StringUtils.equals(field.getObjexternalcontentproviderrecordid(), other.getObjexternalcontentproviderrecordid());
	}

	/**
	 * The value of the field among the given values, or null.
	 */
	public static IBASECustomFieldValue findValue(List<IBASECustomFieldValue> values, IBASECustomField field) {
		if (values != null) {
			for (IBASECustomFieldValue value : values) {
				if (value != null && isSameField(value.getCustomField(), field)) {
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * The value the object holds for the field, or null when it holds none.
	 */
	public static Object getCustomFieldValue(IBASEObject instance, IBASECustomField field) {
		if (instance instanceof IBASEObjectML) {
			IBASECustomFieldValue value = findValue(((IBASEObjectML) instance).getCustomFields(), field);
			return value != null ? value.getStringValue() : null;
		}
		return null;
	}

	/**
	 * Sets the object's value for the field, replacing the value it held; a null value clears it.
	 */
	public static void setCustomField(IBASEObject instance, IBASECustomField field, Object value) {
		if (!(instance instanceof IBASEObjectML) || field == null) {
			return;
		}
		IBASEObjectML target = (IBASEObjectML) instance;
		if (target.getCustomFields() == null) {
			target.setCustomFields(new ArrayList<>());
		}
		IBASECustomFieldValue fieldValue = findValue(target.getCustomFields(), field);
		if (fieldValue == null) {
			fieldValue = new BASECustomFieldValueImpl();
			fieldValue.setCustomField(field);
			target.getCustomFields().add(fieldValue);
		}
		fieldValue.setStringValue(value != null ? value.toString() : null);
	}
}
