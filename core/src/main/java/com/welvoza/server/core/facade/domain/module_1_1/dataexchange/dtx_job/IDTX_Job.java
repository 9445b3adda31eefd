package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_job;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A data exchange job: an expression run on request or on schedule, as the assignment it runs as.
 */
public interface IDTX_Job extends IBASE_Object {

	ORGANIZATION_Assignment getJobRunAs();

	void setJobRunAs(ORGANIZATION_Assignment jobRunAs);

	/** Sets it given by its facade (a stored ORGANIZATION_Assignment). */
	default void setJobRunAs(IORGANIZATION_Assignment jobRunAs) {
		setJobRunAs((ORGANIZATION_Assignment) jobRunAs);
	}

	String getJobRunAsId();

	String getJobdefinition();

	void setJobdefinition(String jobdefinition);

	String getJobdefinitionIncludeServices();

	void setJobdefinitionIncludeServices(String jobdefinitionIncludeServices);

	String getJobdefinitionEvalResult();

	void setJobdefinitionEvalResult(String jobdefinitionEvalResult);

	Boolean getJobDisabled();

	void setJobDisabled(Boolean jobDisabled);

	String getJobCron();

	void setJobCron(String jobCron);
}
