package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.loader_propertydefinition;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A property a loader fills: the column it is read from, the property of the class definition it is written to and whether it is the key.
 */
public interface ILOADER_PropertyDefinition extends IBASE_Object {
}
