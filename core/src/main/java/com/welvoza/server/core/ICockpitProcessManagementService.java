package com.welvoza.server.core;

import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.List;

/**
 * The process engine's exchange with running executions (bean bpmn_DataexchangeService).
 */
public interface ICockpitProcessManagementService {

	/** The events (messages, signals) the execution waits for, as actions a user can send. */
	List<CockpitFormAction> getProcessEventsAsIntentsForExecutionStore(IPROCEX_ExecutionStore executionStore);
}
