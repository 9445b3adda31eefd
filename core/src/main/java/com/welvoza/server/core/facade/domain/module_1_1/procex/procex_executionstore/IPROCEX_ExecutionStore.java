package com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore;

import java.util.List;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The stored state of a process execution.
 */
public interface IPROCEX_ExecutionStore extends IBASE_Object {

	PROCESS_ProcessDescription getProcessDescription();

	void setProcessDescription(PROCESS_ProcessDescription processDescription);

	List<TASK_Task> getProcessTasks();

	void setProcessTasks(List<TASK_Task> processTasks);

	void addProcessTasks(TASK_Task entry);

	void removeProcessTasks(TASK_Task entry);
}
