/*
 * Exposes where a business function sits in the two-level grouping, a main group above a
 * functional group, and which data definitions it touches, split by access mode.
 */
package com.welvoza.server.core.facade.domain.module_1_1.process.process_function;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A business function that process roles carry out, in a functional group.
 */
public interface IPROCESS_Function extends IBASE_Object {

	com.welvoza.server.core.domain.module_1_1.process.process_functionalmaingroup.PROCESS_FunctionalMainGroup getMaingroup();

	com.welvoza.server.core.domain.module_1_1.process.process_functionalgroup.PROCESS_FunctionalGroup getFunctionalGroup();

	/**
	 * Read access only; read-write and write come from the two getters below, so code that needs
	 * every definition a function touches must combine all three lists.
	 */
	java.util.List<com.welvoza.server.core.domain.module_1_1.process.process_datadefinition.PROCESS_DataDefinition> getDataRead();

	java.util.List<com.welvoza.server.core.domain.module_1_1.process.process_datadefinition.PROCESS_DataDefinition> getDataReadWrite();

	java.util.List<com.welvoza.server.core.domain.module_1_1.process.process_datadefinition.PROCESS_DataDefinition> getDataWrite();
}
