package com.welvoza.server.core.repository.module_1_1.worker.worker_worker;

import com.welvoza.server.core.domain.module_1_1.worker.worker_worker.WORKER_Worker;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the WORKER_Worker objects.
 */
public interface WORKER_WorkerRepository extends Repository<WORKER_Worker, String> {
}
