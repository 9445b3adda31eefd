package com.welvoza.server.core.facade.domain.module_1_1.process.process_functionalmaingroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A functional main group, the top of the tree of business functions.
 */
public interface IPROCESS_FunctionalMainGroup extends IBASE_Object {
}
