package com.welvoza.server.core.facade.domain.module_1_1.process.process_activity;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.process.process_message.PROCESS_Message;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activitytype.PROCESS_activitytype;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A step (event, task, gateway, call) of a process, taken from a flow node of its BPMN model.
 */
public interface IPROCESS_Activity extends IBASE_Object {

	/** The id of the flow node in the process model. */
	String getActivityid();

	void setActivityid(String activityid);

	String getProcessid();

	void setProcessid(String processid);

	String getProcessversion();

	void setProcessversion(String processversion);

	PROCESS_activitytype getActivitytype();

	void setActivitytype(PROCESS_activitytype activitytype);

	/** The planned duration as the modeler writes it (e.g. P2D). */
	String getPlannedDuration();

	void setPlannedDuration(String plannedDuration);

	/** How far the process has come when it reaches this activity. */
	Float getProcessCompletion();

	void setProcessCompletion(Float processCompletion);

	/** The message the activity sends or receives. */
	PROCESS_Message getMessagereference();

	void setMessagereference(PROCESS_Message messagereference);

	/** The form of a user task. */
	FORMS_FormDefinition getBaseForm();

	void setBaseForm(FORMS_FormDefinition baseForm);

	/** The process a call activity calls. */
	PROCESS_ProcessDescription getActivityprocessreference();

	void setActivityprocessreference(PROCESS_ProcessDescription activityprocessreference);

	Integer getSortOrder();
}
