package com.welvoza.server.core.domain.module_1_1.system.base.base_objectml;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import javax.persistence.MappedSuperclass;

/**
 * An object with multilingual texts (subject and description in several languages).
 */
@MappedSuperclass
public abstract class BASE_ObjectML extends BASE_Object implements IBASE_ObjectML {

	private static final long serialVersionUID = 1L;

	protected BASE_ObjectML() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected BASE_ObjectML(boolean initDefaults) {
		super(initDefaults);
	}
}
