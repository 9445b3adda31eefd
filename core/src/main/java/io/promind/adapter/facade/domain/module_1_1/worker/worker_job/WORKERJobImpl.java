/*
 * Holds a worker job's four values in fields, next to the data its base class keeps. Each getter
 * returns exactly what the matching setter last stored, with no checks, so every value stays null
 * until it is set, and a null or empty string is kept as given.
 */
package io.promind.adapter.facade.domain.module_1_1.worker.worker_job;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType;

/**
 * The plain data of a worker job, as the adapter converter fills it.
 */
public class WORKERJobImpl extends BASEObjectImpl implements IWORKERJob {

	/**
	 * Java serialization compares this number when reading, so jobs serialized earlier can be read
	 * back only while it stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private String objexternalkey;
	private String subject;
	private WorkerJobType jobType;
	private String jobKeyWorker;

	@Override
	public String getObjexternalkey() {
		return objexternalkey;
	}

	@Override
	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public void setSubject(String subject) {
		this.subject = subject;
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

}
