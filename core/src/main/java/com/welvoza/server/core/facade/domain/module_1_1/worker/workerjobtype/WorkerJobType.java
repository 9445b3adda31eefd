package com.welvoza.server.core.facade.domain.module_1_1.worker.workerjobtype;

/**
 * The kind of a worker job: an adapter to an outside tool, a sensor the worker measures, or a command it runs.
 */
public enum WorkerJobType {
	ADAPTER, SENSOR, COMMAND;
}
