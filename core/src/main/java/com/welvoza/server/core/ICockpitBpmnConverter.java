package com.welvoza.server.core;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_activity.IPROCESS_Activity;

/**
 * Reads process models in BPMN 2.0 XML for the parts that keep process objects in step with them
 * (bean dataexchange_Bpmn20AdapterService).
 */
public interface ICockpitBpmnConverter {

	/**
	 * The activity with the planned duration and process completion that the model's flow node of
	 * the activity's id carries; the activity as passed when the XML cannot be read.
	 */
	IPROCESS_Activity getActivityDetailsFromModel(String bpmnXml, IPROCESS_Activity processActivity);
}
