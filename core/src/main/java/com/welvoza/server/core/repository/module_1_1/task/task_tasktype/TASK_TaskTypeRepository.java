package com.welvoza.server.core.repository.module_1_1.task.task_tasktype;

import com.welvoza.server.core.domain.module_1_1.task.task_tasktype.TASK_TaskType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TASK_TaskType objects.
 */
public interface TASK_TaskTypeRepository extends Repository<TASK_TaskType, String> {
}
