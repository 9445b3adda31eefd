/*
 * Declares a task history record: the task it belongs to, the event that wrote it, who triggered
 * it, as which assignment and when, plus the form data as one String.
 */
package com.welvoza.server.core.facade.domain.module_1_1.task.task_taskhistory;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskhistoryevent.TASK_TaskHistoryEvent;
import java.util.Date;

/**
 * A snapshot of the form of a task, kept when the task was submitted or completed.
 */
public interface ITASK_TaskHistory extends IBASE_Object {

	TASK_Task getForTask();

	void setForTask(TASK_Task forTask);

	String getForTaskId();

	/**
	 * Either submit or complete; see TASK_TaskHistoryEvent.
	 */
	TASK_TaskHistoryEvent getTriggerEvent();

	void setTriggerEvent(TASK_TaskHistoryEvent triggerEvent);

	USER_Login getTriggeredBy();

	void setTriggeredBy(USER_Login triggeredBy);

	String getTriggeredById();

	/**
	 * The actor is recorded twice: as a user login and as an organization assignment, each with
	 * its own id getter.
	 */
	ORGANIZATION_Assignment getTriggeredByAssignment();

	void setTriggeredByAssignment(ORGANIZATION_Assignment triggeredByAssignment);

	String getTriggeredByAssignmentId();

	Date getTriggeredOn();

	void setTriggeredOn(Date triggeredOn);

	/**
	 * The form contents are stored as one String; its format is not set here.
	 */
	String getFormData();

	void setFormData(String formData);
}
