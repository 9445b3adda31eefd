package com.welvoza.aps.taskmanagement.facade;

import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;

import io.promind.adapter.facade.model.forms.CockpitForm;

/**
 * The task service (bean task_TaskService of the task management) as the other parts call it.
 */
public interface ITASK_TaskService {

	/** The form of the task, with its fields and actions. */
	CockpitForm getTaskForm(ITASK_TaskBase taskInstance);

	/** The open tasks of the current user. */
	java.util.List<ITASK_TaskBase> getMyTasks();
}
