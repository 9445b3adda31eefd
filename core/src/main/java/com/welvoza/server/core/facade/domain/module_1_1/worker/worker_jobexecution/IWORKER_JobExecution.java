/*
 * Describes one requested run of a worker job: the job, its String parameters, the worker it runs
 * on, and the organization assignments that requested and carried it out. It also holds a state
 * group, a result state, retry bookkeeping, and the response or exception reference the run
 * produced. Getters return concrete domain classes, while the reference setters take facade
 * interfaces.
 */
package com.welvoza.server.core.facade.domain.module_1_1.worker.worker_jobexecution;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.worker.worker_job.WORKER_Job;
import com.welvoza.server.core.domain.module_1_1.worker.worker_worker.WORKER_Worker;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTX_DataSyncStatus;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job.IWORKER_Job;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker.IWORKER_Worker;

import java.util.Date;

/**
 * A requested run of a worker job: its parameters, the worker it runs on, who requested and ran it, its state and result, and when it is tried again.
 */
public interface IWORKER_JobExecution extends IBASE_Object {

	WORKER_Job getExecuteJob();

	void setExecuteJob(IWORKER_Job executeJob);

	/**
	 * All parameters travel as a single String, and this contract does not fix their format.
	 */
	String getJobParams();

	void setJobParams(String jobParams);

	WORKER_Worker getExecuteOnWorker();

	void setExecuteOnWorker(IWORKER_Worker executeOnWorker);

	ORGANIZATION_Assignment getRequestedBy();

	void setRequestedBy(IORGANIZATION_Assignment requestedBy);

	ORGANIZATION_Assignment getExecuteBy();

	void setExecuteBy(IORGANIZATION_Assignment executeBy);

	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);

	DTX_DataSyncStatus getResultState();

	void setResultState(DTX_DataSyncStatus resultState);

	/**
	 * The retry date and the retry count are separate boxed values. Nothing here ties the count to
	 * the job's retry settings, so handle null before doing arithmetic.
	 */
	Date getRetryAfter();

	void setRetryAfter(Date retryAfter);

	Integer getRetryCount();

	void setRetryCount(Integer retryCount);

	String getResponse();

	void setResponse(String response);

	String getExceptionReference();

	void setExceptionReference(String exceptionReference);
}
