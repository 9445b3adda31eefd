package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A job a client offers for its tool: its key and its definition (expression lines, e.g.
 * $!dtx.startRunQueryJob("ALL_TASK")).
 */
public interface IDTXJob extends IBASEObjectML {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	String getJobdefinition();

	void setJobdefinition(String jobdefinition);

	String getJobdefinitionIncludeServices();

	void setJobdefinitionIncludeServices(String jobdefinitionIncludeServices);

	ObjectRef getJobAuthenticationRef();

	void setJobAuthenticationRef(ObjectRef jobAuthenticationRef);

	String getJobCron();

	void setJobCron(String jobCron);
}
