package com.welvoza.aps.taskmanagement.facade;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyDataMap;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The task service (bean task_TaskService of the task management) as the other parts call it.
 */
public interface ITASK_TaskService {

	/** The form of the task, with its fields and actions. */
	CockpitForm getTaskForm(ITASK_TaskBase taskInstance);

	/** The form of the task for one of its actions (signal, message …). */
	CockpitForm getTaskForm(ITASK_TaskBase taskInstance, String actionId);

	/** The form of the task for one of its actions, made with the form parameters given (the form target …). */
	CockpitForm getTaskForm(ITASK_TaskBase taskInstance, String actionId, Map<String, Object> formParams);

	/** The open tasks of the current user. */
	List<ITASK_TaskBase> getMyTasks();

	/** The open tasks of the current user's assignments (with their custom fields), with those of the business unit and the process roles when asked. */
	List<ITASK_TaskBase> getMyTasks(boolean customFields, boolean includeBuAndProcessTasks);

	/** The current user's tasks changed since the date. */
	List<ITASK_TaskBase> getNotificationUpdates(Date lastModifiedDate);

	/** The tasks the current user created that are unresolved or were changed since the date. */
	List<ITASK_TaskBase> getMyCreatedTasks(Date lastModifiedDate);

	/** The current user's assignments, or the members of the business unit. */
	List<IORGANIZATION_Assignment> getAssignments(boolean forMe, boolean forMyBu);

	/** The ids of the current assignment's tasks, as last listed. */
	List<String> getMyTaskIds();

	List<String> getMyTaskIds(boolean refreshIfEmpty);

	/** The attributes a task board can be grouped by, with their names. */
	Map<String, String> getTaskGroups();

	/** The groups (columns) of a task board grouped by the attribute. */
	CockpitResult getTaskGroup(String groupByAttribute);

	/** Moves the task from one group of the board to another (assignee, owner, due date, state group). */
	CockpitRestResponse<CockpitRestDefault> moveTask(String taskId, String groupByAttribute, String fromGroupId, String toGroupId);

	/** Makes the current user the assignee of the task. */
	CockpitRestResponse<CockpitRestDefault> claim(String taskId);

	/** The task of the id (or context key::identifier reference). */
	ITASK_TaskBase getTaskById(String taskId);

	/** Hands the form data of the task on to the process engine. */
	void submitTaskForm(IBASE_Object instance, String signalOrActionId, CockpitFormPropertyDataMap data);

	/** A new task (not stored), in edit mode. */
	TASK_Task createTask();

	/** A new task (not stored) for the object, in edit mode. */
	TASK_Task createTask(ISYSTEM_ObjectClass refInstance);

	void saveTask(TASK_Task taskInstance);

	/** Announces that the action was triggered on the task (TASK_TaskActionEvent). */
	ITASK_TaskBase triggerAction(ITASK_TaskBase taskInstance, String actionId);

	/** Announces the task's status change (TASK_StatusUpdateEvent). */
	ITASK_TaskBase updateStatus(ITASK_TaskBase taskInstance);
}
