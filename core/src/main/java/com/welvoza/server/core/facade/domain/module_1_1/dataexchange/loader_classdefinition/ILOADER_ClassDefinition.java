package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.loader_classdefinition;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The class that a loader makes its instances of, and the sheet (index) they are read from.
 */
public interface ILOADER_ClassDefinition extends IBASE_Object {
}
