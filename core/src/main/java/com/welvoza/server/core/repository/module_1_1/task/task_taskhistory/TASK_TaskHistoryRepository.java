package com.welvoza.server.core.repository.module_1_1.task.task_taskhistory;

import com.welvoza.server.core.domain.module_1_1.task.task_taskhistory.TASK_TaskHistory;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the TASK_TaskHistory objects.
 */
public interface TASK_TaskHistoryRepository extends Repository<TASK_TaskHistory, String> {
}
