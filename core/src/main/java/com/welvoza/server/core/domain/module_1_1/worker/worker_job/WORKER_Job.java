/*
 * Describes a kind of job that workers can run. It stores a job type, a text key for the worker
 * that runs it, retry limits and a log level, and has only getters and setters.
 */
package com.welvoza.server.core.domain.module_1_1.worker.worker_job;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job.IWORKER_Job;
import com.welvoza.server.core.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A job a worker can run: its kind, the worker that runs it by default (jobKeyWorker), its retry settings and log level.
 */
@Entity
public class WORKER_Job extends BASE_Object implements IWORKER_Job {

	private static final long serialVersionUID = 1L;

	/**
	 * Both enum fields are stored by constant name, so renaming a WorkerJobType or
	 * AUDITLOG_LogLevel constant leaves existing rows that no longer load.
	 */
	@Enumerated(EnumType.STRING)
	private WorkerJobType jobType;

	/**
	 * A plain string rather than a relation to WORKER_Worker, so no foreign key keeps it pointing
	 * at an existing worker.
	 */
	private String jobKeyWorker;

	/**
	 * Integer rather than int, so both retry values can be null, and nothing here checks that they
	 * are non-negative.
	 */
	private Integer maxRetries;

	private Integer secondsBetweenRetries;

	@Enumerated(EnumType.STRING)
	private AUDITLOG_LogLevel jobLogLevel;

	public WORKER_Job() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public WORKER_Job(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public WorkerJobType getJobType() {
		return jobType;
	}

	@Override
	public void setJobType(WorkerJobType jobType) {
		this.jobType = jobType;
	}

	@Override
	public String getJobKeyWorker() {
		return jobKeyWorker;
	}

	@Override
	public void setJobKeyWorker(String jobKeyWorker) {
		this.jobKeyWorker = jobKeyWorker;
	}

	@Override
	public Integer getMaxRetries() {
		return maxRetries;
	}

	@Override
	public void setMaxRetries(Integer maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public Integer getSecondsBetweenRetries() {
		return secondsBetweenRetries;
	}

	@Override
	public void setSecondsBetweenRetries(Integer secondsBetweenRetries) {
		this.secondsBetweenRetries = secondsBetweenRetries;
	}

	@Override
	public AUDITLOG_LogLevel getJobLogLevel() {
		return jobLogLevel;
	}

	@Override
	public void setJobLogLevel(AUDITLOG_LogLevel jobLogLevel) {
		this.jobLogLevel = jobLogLevel;
	}
}
