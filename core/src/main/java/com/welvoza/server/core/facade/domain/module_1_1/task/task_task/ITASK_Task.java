package com.welvoza.server.core.facade.domain.module_1_1.task.task_task;

import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;

/**
 * A task, possibly part of a process execution.
 */
public interface ITASK_Task extends ITASK_TaskBase {

	PROCEX_ExecutionStore getProcessinstance();

	void setProcessinstance(PROCEX_ExecutionStore processinstance);
}
