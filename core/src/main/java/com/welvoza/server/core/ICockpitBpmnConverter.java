package com.welvoza.server.core;

import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activity.IPROCESS_Activity;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;

import java.util.List;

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

	/**
	 * Reads the description's model into its activities, flows, roles, artefacts and services and
	 * saves it; without templates (null) those of every provider are used.
	 */
	PROCESS_ProcessDescription transformBpmn2Model(PROCESS_ProcessDescription processDescription, List<ProcessDesignerElementTemplate> servicesList);
}
