/*
 * Keeps the values of one job run in private fields, one for each accessor of its interface, while
 * the identifying values live in its base class. Nothing is computed or checked: a setter stores
 * its argument and the getter returns it, so a field stays null until it is set and the last call
 * wins. Objects passed in, such as the job, the references and the retry date, are held by
 * reference, so changing them later changes what this run returns.
 */
package io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTXDataSyncStatus;
import io.promind.adapter.facade.domain.module_1_1.state.state_statusgroup.STATEstatusgroup;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_job.IWORKERJob;
import io.promind.adapter.facade.model.ObjectRef;
import java.util.Date;

/**
 * The plain data of a remote job run, as the adapter converter fills it.
 */
public class WORKERJobExecutionImpl extends BASEObjectImpl implements IWORKERJobExecution {

	/**
	 * Java serialization compares this number when reading, so runs written earlier can be read
	 * back only while it stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private IWORKERJob executeJob;
	private String jobParams;
	private ObjectRef executeOnWorkerRef;
	private ObjectRef executeByRef;
	private STATEstatusgroup currentstategroup;
	private DTXDataSyncStatus resultState;
	/**
	 * Date is mutable and is kept as given, so a caller that later shifts the Date it passed also
	 * shifts this run's retry time.
	 */
	private Date retryAfter;
	/**
	 * This is boxed so that an unknown count can be null; callers must check for null before doing
	 * arithmetic such as retryCount + 1.
	 */
	private Integer retryCount;
	private String response;
	private String exceptionReference;

	@Override
	public IWORKERJob getExecuteJob() {
		return executeJob;
	}

	@Override
	public void setExecuteJob(IWORKERJob executeJob) {
		this.executeJob = executeJob;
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
	public ObjectRef getExecuteOnWorkerRef() {
		return executeOnWorkerRef;
	}

	@Override
	public void setExecuteOnWorkerRef(ObjectRef executeOnWorkerRef) {
		this.executeOnWorkerRef = executeOnWorkerRef;
	}

	@Override
	public ObjectRef getExecuteByRef() {
		return executeByRef;
	}

	@Override
	public void setExecuteByRef(ObjectRef executeByRef) {
		this.executeByRef = executeByRef;
	}

	@Override
	public STATEstatusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(STATEstatusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}

	@Override
	public DTXDataSyncStatus getResultState() {
		return resultState;
	}

	@Override
	public void setResultState(DTXDataSyncStatus resultState) {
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
