/*
 * JPA entity for a job: a large-object definition text, an include string, a boxed disabled flag,
 * a cron string and a lazily loaded ORGANIZATION_Assignment reference. The eval-result field is
 * @Transient, so it lives only in the loaded object and is never written to the database.
 */
package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_job;

import javax.persistence.Transient;
import javax.persistence.Lob;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_job.IDTX_Job;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A data exchange job: an expression run on request or on schedule, as the assignment it runs as.
 */
@Entity
public class DTX_Job extends BASE_Object implements IDTX_Job {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment jobRunAs;

	public DTX_Job() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_Job(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ORGANIZATION_Assignment getJobRunAs() {
		return jobRunAs;
	}

	@Override
	public void setJobRunAs(ORGANIZATION_Assignment jobRunAs) {
		this.jobRunAs = jobRunAs;
	}

	/**
	 * Returns the assignment's id, or null when no assignment is set, so callers need no null
	 * check.
	 */
	@Override
	public String getJobRunAsId() {
		return jobRunAs != null ? jobRunAs.getId() : null;
	}

	@Lob
	private String jobdefinition;

	public String getJobdefinition() {
		return jobdefinition;
	}

	public void setJobdefinition(String jobdefinition) {
		this.jobdefinition = jobdefinition;
	}

	private String jobdefinitionIncludeServices;

	public String getJobdefinitionIncludeServices() {
		return jobdefinitionIncludeServices;
	}

	public void setJobdefinitionIncludeServices(String jobdefinitionIncludeServices) {
		this.jobdefinitionIncludeServices = jobdefinitionIncludeServices;
	}

	/**
	 * Not persisted: a value set here is gone once the entity is reloaded from the database.
	 */
	@Transient
	private String jobdefinitionEvalResult;

	public String getJobdefinitionEvalResult() {
		return jobdefinitionEvalResult;
	}

	public void setJobdefinitionEvalResult(String jobdefinitionEvalResult) {
		this.jobdefinitionEvalResult = jobdefinitionEvalResult;
	}

	/**
	 * Null, false and true are all possible; unboxing a null value throws NullPointerException.
	 */
	private Boolean jobDisabled;

	public Boolean getJobDisabled() {
		return jobDisabled;
	}

	public void setJobDisabled(Boolean jobDisabled) {
		this.jobDisabled = jobDisabled;
	}

	private String jobCron;

	public String getJobCron() {
		return jobCron;
	}

	public void setJobCron(String jobCron) {
		this.jobCron = jobCron;
	}
}
