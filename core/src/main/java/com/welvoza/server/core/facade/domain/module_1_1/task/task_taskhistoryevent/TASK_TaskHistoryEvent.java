package com.welvoza.server.core.facade.domain.module_1_1.task.task_taskhistoryevent;

/**
 * What a task history entry was written for: a form submitted on the task, or the task completed.
 */
public enum TASK_TaskHistoryEvent {
	submit, complete
}
