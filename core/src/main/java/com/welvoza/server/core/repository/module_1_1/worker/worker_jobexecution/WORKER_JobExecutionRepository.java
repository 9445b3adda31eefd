package com.welvoza.server.core.repository.module_1_1.worker.worker_jobexecution;

import com.welvoza.server.core.domain.module_1_1.worker.worker_jobexecution.WORKER_JobExecution;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the WORKER_JobExecution objects.
 */
public interface WORKER_JobExecutionRepository extends Repository<WORKER_JobExecution, String> {
}
