package com.welvoza.server.core.repository.module_1_1.task.task_dynamictask;

import com.welvoza.server.core.domain.module_1_1.task.task_dynamictask.TASK_DynamicTask;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TASK_DynamicTask objects.
 */
public interface TASK_DynamicTaskRepository extends Repository<TASK_DynamicTask, String> {
}
