package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a job a client offers.
 */
public class DTXJobImpl extends BASEObjectMLImpl implements IDTXJob {

	private static final long serialVersionUID = 1L;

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
}
