package io.promind.adapter.facade.domain.module_1_1.worker.worker_job;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType;

/**
 * The data of a worker job as a client or worker receives it.
 */
public interface IWORKERJob extends IBASEObject {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	String getSubject();

	void setSubject(String subject);

	WorkerJobType getJobType();

	void setJobType(WorkerJobType jobType);

	String getJobKeyWorker();

	void setJobKeyWorker(String jobKeyWorker);

}
