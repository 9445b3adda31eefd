package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;

/**
 * A stored object with multilingual texts.
 */
public interface IBASE_ObjectML extends IBASE_Object {

	/** The id of the object this one is kept with (a message with its object …); null for objects kept on their own. */
	default String getObjectInstance() {
		return null;
	}

	/**
	 * The values of its custom fields, when a caller has loaded them; null for an object that keeps
	 * none (an object with custom fields overrides both methods).
	 */
	default java.util.List<com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue> getCustomFields() {
		return null;
	}

	default void setCustomFields(java.util.List<com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue> customFields) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " keeps no custom field values");
	}

	BASE_Syntax getDescriptionMLStringSyntax();

	void setDescriptionMLStringSyntax(BASE_Syntax descriptionMLStringSyntax);

	String getDescriptionMLStringOrig_de();

	void setDescriptionMLStringOrig_de(String descriptionMLStringOrig_de);

	String getDescriptionMLStringOrig_en();

	void setDescriptionMLStringOrig_en(String descriptionMLStringOrig_en);
}
