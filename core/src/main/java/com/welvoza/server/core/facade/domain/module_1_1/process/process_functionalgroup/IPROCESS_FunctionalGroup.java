package com.welvoza.server.core.facade.domain.module_1_1.process.process_functionalgroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A functional group of business functions, within a functional main group.
 */
public interface IPROCESS_FunctionalGroup extends IBASE_Object {

	String getDefaultStyleBackgroundColor();
}
