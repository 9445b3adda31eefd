/*
 * Keeps a worker's key, subject and job list in fields beside its base data. The accessors store
 * and return values unchanged, and all of them are null until set.
 */
package io.promind.adapter.facade.domain.module_1_1.worker.worker_worker;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_job.IWORKERJob;
import java.util.List;

/**
 * The plain data of a worker, as the adapter converter fills it.
 */
public class WORKERWorkerImpl extends BASEObjectImpl implements IWORKERWorker {

	private static final long serialVersionUID = 1L;

	private String objexternalkey;
	private String subject;
	/**
	 * Starts null, not empty, and setJobs keeps the caller's list itself, so adding to the list
	 * that getJobs returns also changes the caller's list.
	 */
	private List<IWORKERJob> jobs;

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
	public List<IWORKERJob> getJobs() {
		return jobs;
	}

	@Override
	public void setJobs(List<IWORKERJob> jobs) {
		this.jobs = jobs;
	}

}
