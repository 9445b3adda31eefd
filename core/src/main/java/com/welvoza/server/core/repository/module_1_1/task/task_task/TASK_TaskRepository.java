package com.welvoza.server.core.repository.module_1_1.task.task_task;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TASK_Task objects.
 */
public interface TASK_TaskRepository extends Repository<TASK_Task, String> {
}
