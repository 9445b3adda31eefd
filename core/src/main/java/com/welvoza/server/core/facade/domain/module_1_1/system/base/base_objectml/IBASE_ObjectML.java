package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A stored object with multilingual texts.
 */
public interface IBASE_ObjectML extends IBASE_Object {
}
