package com.welvoza.server.core.repository.module_1_1.worker.worker_job;

import com.welvoza.server.core.domain.module_1_1.worker.worker_job.WORKER_Job;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the WORKER_Job objects.
 */
public interface WORKER_JobRepository extends Repository<WORKER_Job, String> {
}
