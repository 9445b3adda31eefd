package com.welvoza.server.core.facade.domain.module_1_1.process.process_executionphase;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A phase of a process execution that the progress of an object is measured in.
 */
public interface IPROCESS_ExecutionPhase extends IBASE_Object {

	Integer getSortOrder();
}
