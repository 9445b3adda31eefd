package io.promind.adapter.facade.domain.module_1_1.worker.workerjobtype;

/**
 * The kind of a capability a worker reports (the same names as the stored WorkerJobType).
 */
public enum WorkerJobType {
	ADAPTER, SENSOR, COMMAND;
}
