/*
 * Persists one run request for a WORKER_Job. It holds the parameter text, the worker to run it on,
 * the assignments that requested and carried it out, its state group and sync result, and retry
 * bookkeeping together with the response text and an exception reference. Each setter that takes
 * an interface casts it to the concrete entity class before storing it. The class itself does not
 * advance the state, count retries or compute retryAfter; callers set each field.
 */
package com.welvoza.server.core.domain.module_1_1.worker.worker_jobexecution;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.worker.worker_job.WORKER_Job;
import com.welvoza.server.core.domain.module_1_1.worker.worker_worker.WORKER_Worker;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTX_DataSyncStatus;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job.IWORKER_Job;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_jobexecution.IWORKER_JobExecution;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker.IWORKER_Worker;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A requested run of a worker job: its parameters, the worker it runs on, who requested and ran it, its state and result, and when it is tried again.
 */
@Entity
public class WORKER_JobExecution extends BASE_Object implements IWORKER_JobExecution {

	private static final long serialVersionUID = 1L;

	/**
	 * A lazy many-to-one link, as are the worker and assignment links, so many executions can
	 * point at the same job or worker.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private WORKER_Job executeJob;

	/**
	 * Lob, so the parameter text is not limited to an ordinary column length. Its format is left
	 * to the code that reads it.
	 */
	@Lob
	private String jobParams;

	@ManyToOne(fetch = FetchType.LAZY)
	private WORKER_Worker executeOnWorker;

	/**
	 * Two separate foreign keys into the same assignment table, so the requester and the executor
	 * can be different assignments or the same one.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment requestedBy;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment executeBy;

	/**
	 * Both enum fields are stored by constant name, so renaming a STATE_statusgroup or
	 * DTX_DataSyncStatus constant leaves rows that no longer load.
	 */
	@Enumerated(EnumType.STRING)
	private STATE_statusgroup currentstategroup;

	@Enumerated(EnumType.STRING)
	private DTX_DataSyncStatus resultState;

	/**
	 * Stored with the time of day. retryAfter and retryCount are independent fields, so a caller
	 * that schedules a retry must update both itself.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date retryAfter;

	/**
	 * An Integer, so it can be null on a new execution, and code that increments it must handle
	 * null first.
	 */
	private Integer retryCount;

	@Lob
	private String response;

	private String exceptionReference;

	public WORKER_JobExecution() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public WORKER_JobExecution(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public WORKER_Job getExecuteJob() {
		return executeJob;
	}

	@Override
	public void setExecuteJob(IWORKER_Job executeJob) {
		// Casts the interface to WORKER_Job, so any other implementation throws ClassCastException
		// and null clears the link. The worker and assignment setters below cast the same way.
		this.executeJob = (WORKER_Job) executeJob;
	}

	@Override
	public String getJobParams() {
		return jobParams;
	}

	@Override
	public void setJobParams(String jobParams) {
		this.jobParams = jobParams;
	}

	@Override
	public WORKER_Worker getExecuteOnWorker() {
		return executeOnWorker;
	}

	@Override
	public void setExecuteOnWorker(IWORKER_Worker executeOnWorker) {
		this.executeOnWorker = (WORKER_Worker) executeOnWorker;
	}

	@Override
	public ORGANIZATION_Assignment getRequestedBy() {
		return requestedBy;
	}

	@Override
	public void setRequestedBy(IORGANIZATION_Assignment requestedBy) {
		this.requestedBy = (ORGANIZATION_Assignment) requestedBy;
	}

	@Override
	public ORGANIZATION_Assignment getExecuteBy() {
		return executeBy;
	}

	@Override
	public void setExecuteBy(IORGANIZATION_Assignment executeBy) {
		this.executeBy = (ORGANIZATION_Assignment) executeBy;
	}

	@Override
	public STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}

	@Override
	public DTX_DataSyncStatus getResultState() {
		return resultState;
	}

	@Override
	public void setResultState(DTX_DataSyncStatus resultState) {
		this.resultState = resultState;
	}

	@Override
	public Date getRetryAfter() {
		return retryAfter;
	}

	@Override
	public void setRetryAfter(Date retryAfter) {
		this.retryAfter = retryAfter;
	}

	@Override
	public Integer getRetryCount() {
		return retryCount;
	}

	@Override
	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void setResponse(String response) {
		this.response = response;
	}

	@Override
	public String getExceptionReference() {
		return exceptionReference;
	}

	@Override
	public void setExceptionReference(String exceptionReference) {
		this.exceptionReference = exceptionReference;
	}
}
