package com.welvoza.server.core;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;

import io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition;
import io.promind.adapter.facade.domain.module_1_1.process.process_activity.IPROCESSActivity;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_stepguide.IUSERXPStepGuide;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The process engine (bean bpmn_ProcessManagementService of the process management) as the other
 * parts call it.
 */
public interface ICockpitProcessMgmtFacade {

	/** The activity (task, event …) of a process model with this id, with its documentation. */
	CockpitRestResponse<IPROCESSActivity> getProcessActivity(String activityId);

	/** The description of the process with this key (its processid, or its id); the ACL is checked unless skipAclCheck. */
	CockpitRestResponse<IPROCESS_ProcessDescription> getProcessDescription(String key, boolean skipAclCheck);

	/** Deploys the BPMN model of the process with this key to the engine; the answer tells how it went (details, post-form actions). */
	CockpitRestResponse<IUSERXPStepGuide> deployBpmn2Model(String key);

	/** The start form of the process: the form fields of its start event. */
	CockpitForm getProcessStartForm(IPROCESS_ProcessDescription processDescription, String successPageKey, String failurePageKey, String formTarget);

	/** The start form of the process, its fields filled with the values given (none for null). */
	CockpitForm getProcessStartForm(IPROCESS_ProcessDescription processDescription, String successPageKey, String failurePageKey, String formTarget,
			Map<String, Object> values);

	/** The start form of the process filled with the values the test profile's mock holds for the process. */
	CockpitForm getProcessStartFormWithTestProfile(IPROCESS_ProcessDescription processDescription, String testProfileId);

	/** The forms of a BPMN model by the id of their element (start events and user tasks). */
	Map<String, IFORMSFormDefinition> getProcessForms(InputStream bpmn);

	/** The forms of every user task of a BPMN model (with the start form first when withStartForm). */
	List<CockpitForm> getAllTaskForms(InputStream bpmn, boolean withStartForm, String successPageKey, String failurePageKey, boolean skipExpressions);

	/** The form of the element (user task or start event) with this id of a BPMN model; null when it has none. */
	CockpitForm getTaskFormForTaskById(InputStream bpmn, String processKey, String taskId, boolean readOnly, String testProfileId, String action,
			String searchEndpoint, String formTarget, boolean skipExpressions);

	/** The variables of the execution (the id of its execution store, or of the engine's process instance); empty when there is none. */
	Map<String, Object> getExecutionStoreVariables(String executionId);
}
