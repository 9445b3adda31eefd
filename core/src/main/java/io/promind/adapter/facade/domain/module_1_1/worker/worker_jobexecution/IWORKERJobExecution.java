/*
 * Declares the accessors of one job run: which job, its parameter string, two object references,
 * its state group, its result state, its retry data, and the response or exception text it ended
 * with. The shown implementation stores each value exactly as passed.
 */
package io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTXDataSyncStatus;
import io.promind.adapter.facade.domain.module_1_1.state.state_statusgroup.STATEstatusgroup;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_job.IWORKERJob;
import io.promind.adapter.facade.model.ObjectRef;
import java.util.Date;

/**
 * The data of a remote job run as the worker and clients receive it: the job (when asked for), its parameters, state, result and retry data.
 */
public interface IWORKERJobExecution extends IBASEObject {

	IWORKERJob getExecuteJob();

	void setExecuteJob(IWORKERJob executeJob);

	String getJobParams();

	void setJobParams(String jobParams);

	ObjectRef getExecuteOnWorkerRef();

	void setExecuteOnWorkerRef(ObjectRef executeOnWorkerRef);

	ObjectRef getExecuteByRef();

	void setExecuteByRef(ObjectRef executeByRef);

	STATEstatusgroup getCurrentstategroup();

	void setCurrentstategroup(STATEstatusgroup currentstategroup);

	DTXDataSyncStatus getResultState();

	void setResultState(DTXDataSyncStatus resultState);

	/**
	 * Null is a possible value here, since the shown implementation starts every field at null.
	 */
	Date getRetryAfter();

	void setRetryAfter(Date retryAfter);

	/**
	 * This is a boxed Integer, so an unset count is null, and unboxing it to int would throw a
	 * NullPointerException.
	 */
	Integer getRetryCount();

	void setRetryCount(Integer retryCount);

	String getResponse();

	void setResponse(String response);

	String getExceptionReference();

	void setExceptionReference(String exceptionReference);

}
