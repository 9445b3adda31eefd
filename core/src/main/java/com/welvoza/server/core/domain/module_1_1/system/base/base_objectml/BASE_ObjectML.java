package com.welvoza.server.core.domain.module_1_1.system.base.base_objectml;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import javax.persistence.MappedSuperclass;

/**
 * An object with multilingual texts (subject and description in several languages); a plain one
 * (not stored) carries such texts between converters.
 */
@MappedSuperclass
public class BASE_ObjectML extends BASE_Object implements IBASE_ObjectML {

	private static final long serialVersionUID = 1L;

	/** The custom field values loaded onto the object for converting it (not stored with it). */
	private transient java.util.List<com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue> customFields = new java.util.ArrayList<>();

	public BASE_ObjectML() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BASE_ObjectML(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public java.util.List<com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue> getCustomFields() {
		return customFields;
	}

	@Override
	public void setCustomFields(java.util.List<com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue> customFields) {
		this.customFields = customFields;
	}
}
