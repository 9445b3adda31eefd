package io.promind.adapter.facade.model.apps.processapp;

import java.io.Serializable;

/**
 * What the process designer sends to save a process: the description and the model (each as JSON,
 * with the ETag it was read with) and whether the model is to be deployed.
 */
public class CockpitProcessWithDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String processDescription;

	private String processDescriptionETag;

	private String processModel;

	private String processModelETag;

	private boolean deploy;

	public String getProcessDescription() {
		return processDescription;
	}

	public String getProcessDescriptionETag() {
		return processDescriptionETag;
	}

	public String getProcessModel() {
		return processModel;
	}

	public String getProcessModelETag() {
		return processModelETag;
	}

	public boolean isDeploy() {
		return deploy;
	}
}
