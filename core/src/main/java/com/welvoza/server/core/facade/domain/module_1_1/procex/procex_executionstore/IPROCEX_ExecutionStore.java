package com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore;

import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The stored state of a process execution.
 */
public interface IPROCEX_ExecutionStore extends IBASE_Object {

	PROCESS_ProcessDescription getProcessDescription();

	void setProcessDescription(PROCESS_ProcessDescription processDescription);
}
