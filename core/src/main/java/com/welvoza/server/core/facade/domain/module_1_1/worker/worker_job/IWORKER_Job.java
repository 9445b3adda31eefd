package com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job;

import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType;

/**
 * A job a worker can run: its kind, the worker that runs it by default (jobKeyWorker), its retry settings and log level.
 */
public interface IWORKER_Job extends IBASE_Object {

	WorkerJobType getJobType();

	void setJobType(WorkerJobType jobType);

	String getJobKeyWorker();

	void setJobKeyWorker(String jobKeyWorker);

	Integer getMaxRetries();

	void setMaxRetries(Integer maxRetries);

	Integer getSecondsBetweenRetries();

	void setSecondsBetweenRetries(Integer secondsBetweenRetries);

	AUDITLOG_LogLevel getJobLogLevel();

	void setJobLogLevel(AUDITLOG_LogLevel jobLogLevel);
}
