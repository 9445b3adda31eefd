package com.welvoza.server.core.facade.domain.module_1_1.task.task_tasktypespecialtype;

/**
 * The special kind of a task type: MONITORINGFORROLE marks tasks that only watch over the holders
 * of a role and are kept out of the task lists.
 */
public enum TASK_TaskTypeSpecialType {
	MONITORINGFORROLE
}
