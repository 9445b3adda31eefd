package io.promind.adapter.facade.domain.module_1_1.worker.worker_worker;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_job.IWORKERJob;
import java.util.List;

/**
 * The data of a worker as a client or worker receives it, with its jobs when asked for.
 */
public interface IWORKERWorker extends IBASEObject {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	String getSubject();

	void setSubject(String subject);

	List<IWORKERJob> getJobs();

	void setJobs(List<IWORKERJob> jobs);

}
