package com.welvoza.server.core.converter.module_1_1.system.base;

import com.welvoza.server.core.ICockpitAdapterConverter;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.BASECustomFieldValueImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;

/**
 * Turns the base module's stored objects (custom field values) into the data a client receives.
 */
public class BASE_AdapterConverter implements ICockpitAdapterConverter {

	/**
	 * A custom field value with its text, its record id and its field (with the field's record id,
	 * identifier and names).
	 *
	 * @param target the data object to fill; a new one when null
	 * @param related not used: the field always comes with the value
	 */
	public static IBASECustomFieldValue convertToAdapter(IBASE_CustomFieldValue value, IBASECustomFieldValue target, String related) {
		if (value == null) {
			return null;
		}
		IBASECustomFieldValue converted = target != null ? target : new BASECustomFieldValueImpl();
		converted.setCockpitId(value.getId());
		converted.setStringValue(value.getStringValue());
		converted.setObjexternalcontentproviderrecordid(value.getObjexternalcontentproviderrecordid());
		BASE_CustomField field = value.getCustomField();
		if (field != null) {
			IBASECustomField convertedField = new BASECustomFieldImpl();
			convertedField.setCockpitId(field.getId());
			convertedField.setItemIdentifier(field.getObjexternalkey());
			convertedField.setObjexternalcontentproviderrecordid(field.getObjexternalcontentproviderrecordid() != null ? field.getObjexternalcontentproviderrecordid() : field.getObjexternalkey());
			convertedField.setSubjectMLString_de(field.getSubjectMLString_de());
			convertedField.setSubjectMLString_en(field.getSubjectMLString_en());
			converted.setCustomField(convertedField);
		}
		return converted;
	}

	/**
	 * A stored custom field value (target, or a new one when null) from a tool's value: its texts and
	 * record id, and its field when the tool's field names a stored one. With ignoreNulls, empty values
	 * leave the target's as they are.
	 */
	public static IBASE_CustomFieldValue convertFromAdapter(IBASECustomFieldValue source, IBASE_CustomFieldValue target, boolean ignoreNulls) {
		if (source == null) {
			return target;
		}
		IBASE_CustomFieldValue converted = target != null ? target : new BASE_CustomFieldValue(true);
		CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, converted, ignoreNulls);
		return converted;
	}
}
