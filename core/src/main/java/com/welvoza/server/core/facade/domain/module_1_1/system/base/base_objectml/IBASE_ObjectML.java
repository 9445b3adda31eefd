package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A stored object with multilingual texts.
 */
public interface IBASE_ObjectML extends IBASE_Object {

	/** The id of the object this one is kept with (a message with its object …); null for objects kept on their own. */
	default String getObjectInstance() {
		return null;
	}
}
