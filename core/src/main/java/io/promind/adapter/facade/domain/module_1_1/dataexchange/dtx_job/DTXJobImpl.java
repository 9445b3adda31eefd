/*
 * Holds a job a client offers as a serializable bean: its key, a definition text, a text of
 * included services, a reference to the authentication it runs with and a cron string.
 * Constructors fill the inherited context code and record id, and optionally the key. Nothing here
 * parses or checks the definition or the cron text.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a job a client offers.
 */
public class DTXJobImpl extends BASEObjectMLImpl implements IDTXJob {

	private static final long serialVersionUID = 1L;

	public DTXJobImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public DTXJobImpl(String contextKey, String recordId) {
		// Uses setters the class inherits, storing null or empty values as given.
		setObjexternalcontextcode(contextKey);
		setObjexternalcontentproviderrecordid(recordId);
	}

	/**
	 * @param objexternalkey the object's own external key
	 */
	public DTXJobImpl(String contextKey, String recordId, String objexternalkey) {
		// Calls the two-argument constructor first, which Java requires of this(...), then sets
		// the job's own key.
		this(contextKey, recordId);
		setObjexternalkey(objexternalkey);
	}

	private String objexternalkey;
	private String jobdefinition;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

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
	 * Holds a reference rather than the authentication object itself.
	 */
	private ObjectRef jobAuthenticationRef;

	public ObjectRef getJobAuthenticationRef() {
		return jobAuthenticationRef;
	}

	public void setJobAuthenticationRef(ObjectRef jobAuthenticationRef) {
		this.jobAuthenticationRef = jobAuthenticationRef;
	}

	private String jobCron;

	public String getJobCron() {
		return jobCron;
	}

	public void setJobCron(String jobCron) {
		this.jobCron = jobCron;
	}
}
