package com.welvoza.server.core;

import io.promind.adapter.facade.domain.module_1_1.process.process_activity.IPROCESSActivity;
import io.promind.communication.facade.data.CockpitRestResponse;

/**
 * The process engine (bean bpmn_ProcessManagementService of the process management) as the other
 * parts call it.
 */
public interface ICockpitProcessMgmtFacade {

	/** The activity (task, event …) of a process model with this id, with its documentation. */
	CockpitRestResponse<IPROCESSActivity> getProcessActivity(String activityId);
}
