package com.welvoza.aps.taskmanagement.facade;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * The task service of expressions (bean task_PublicService of the task management) as the other
 * parts call it.
 */
public interface ITASK_PublicService {

	/** Adds the task (a task object or its data) to the object with this id or reference; the task as a client receives it. */
	IBASEObject addTaskTo(String objIdInput, Object taskObj);

	/** Adds the task to the object of the entity (className) with this id. */
	IBASEObject addTaskTo(String className, String objIdInput, Object taskObj);
}
