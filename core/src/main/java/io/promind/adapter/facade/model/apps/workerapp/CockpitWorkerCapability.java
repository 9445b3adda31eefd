package io.promind.adapter.facade.model.apps.workerapp;

import io.promind.adapter.facade.domain.module_1_1.worker.workerjobtype.WorkerJobType;

/**
 * A capability a worker reports on registration: its kind and id (e.g. COMMAND files).
 */
public class CockpitWorkerCapability implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private WorkerJobType type;
	private String id;

	public WorkerJobType getType() {
		return type;
	}

	public void setType(WorkerJobType type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
