package com.welvoza.server.core.domain.module_1_1.process.process_functionalmaingroup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_functionalmaingroup.IPROCESS_FunctionalMainGroup;

import javax.persistence.Entity;

/**
 * A functional main group, the top of the tree of business functions.
 */
@Entity
public class PROCESS_FunctionalMainGroup extends BASE_Object implements IPROCESS_FunctionalMainGroup {

	private static final long serialVersionUID = 1L;

	public PROCESS_FunctionalMainGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_FunctionalMainGroup(boolean initDefaults) {
		super(initDefaults);
	}
}
