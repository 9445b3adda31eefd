package com.welvoza.aps.taskmanagement.facade;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskhistoryevent.TASK_TaskHistoryEvent;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyDataMap;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.List;
import java.util.Map;

/**
 * The task service of expressions (bean task_PublicService of the task management) as the other
 * parts call it.
 */
public interface ITASK_PublicService {

	/** Adds the task (a task object or its data) to the object with this id or reference; the task as a client receives it. */
	IBASEObject addTaskTo(String objIdInput, Object taskObj);

	/** Adds the task to the object of the entity (className) with this id. */
	IBASEObject addTaskTo(String className, String objIdInput, Object taskObj);

	/** Removes the task from the follow-up tasks of the object of the entity with this id. */
	IBASEObject removeTaskFrom(String className, String objIdInput, Object taskObj);

	List<ITASK_TaskBase> getMyTasks();

	/** The current user's open tasks (with their custom fields when expanded). */
	List<ITASK_TaskBase> getMyTasks(boolean expanded);

	/** The open tasks of the user with this name. */
	List<ITASK_TaskBase> getTasksForUser(boolean expanded, String forUsername);

	/** Adds the tasks, as a client receives them, to the list. */
	void convertTasks(List<ITASK_Task> taskList, List<Object> taskListResult);

	/** Makes the current user the assignee of the task (given by its id). */
	CockpitRestResponse<CockpitRestDefault> claim(Object taskOrId);

	boolean isUnAssigned(String taskId);

	boolean isAssigned(String taskId);

	Map<String, String> getTaskGroups();

	CockpitResult getTaskGroup(String groupByAttribute);

	/** The current user's tasks as entries of the result, with the groups of the attribute. */
	CockpitResult getTasksGrouped(String groupByAttribute, String queryString, boolean includePersonalTasks, boolean createdByMe, boolean createdByMyBusinessUnit,
			boolean assignedToMe, boolean assignedToMyBusinessUnit, CockpitResultFormat resultsFormat, CockpitResultsLayout resultsLayout);

	CockpitRestResponse<CockpitRestDefault> moveTask(String taskId, String groupByAttribute, String fromGroupId, String toGroupId);

	/** Adds the candidates (or the assignee) named by the string (id, reference, external key) to the task. */
	boolean processCandidates(ITASKTask taskInstance, String candidateString, String candidateFor);

	/** All assignments that may work on the task: its candidates' members and its assignee. */
	List<IORGANIZATION_Assignment> resolveAllCandidatesToAssignments(ITASKTask taskInstance);

	/** The candidate reference when it names the same object as the candidate, else null. */
	ObjectRef matches(ObjectRef candidateRef, ObjectRef candidate);

	void assignTo();

	boolean isEditMode(IBASE_Object instance);

	ITASK_Task saveTask(ITASK_Task taskInstance);

	List<ITASK_Task> saveTasks(List<ITASK_Task> taskList);

	/** The task of the context key and identifier (made when missing), given to the current user. */
	ITASK_Task createWithContext(String contextKey, String contextIdentifier, String subjectMLString_de, String descriptionMLString_de, String stateGroupName);

	/** The links whose checklist entries on the task are not completed. */
	List<IDTXLink> returnUnprocessedEntriesOfList(String contextKey, String taskContextIdentifier, List<IDTXLink> links, String stateGroupName);

	/** Copies the entries of the checklist to the task. */
	void resolveChecklistForTask(String taskId, String checklistIdOrReference);

	ITASK_ChecklistEntry addChecklistEntry(String contextKey, String taskContextIdentifier, String checklistEntryContextIdentifier, String subjectMLString_de,
			String descriptionMLString_de, String stateGroupName);

	ITASK_TaskBase updateStatus(Object taskInstanceObj, String stateGroupName);

	ITASK_TaskBase updateStatus(ITASK_TaskBase taskInstance, STATE_statusgroup stateGroup);

	ITASK_TaskBase updateStatus(ITASK_TaskBase taskInstance);

	/** The follow-up tasks (as maps) of an audit, audit plan entry or audit type. */
	CockpitHttpResponse<List<Map<String, Object>>> returnFollowupTasks(String forEntity, String forObjid, String identifier, Object data);

	boolean isInStateGroup(Object taskInstanceObj, String stateGroupName);

	ITASKTask resolveTask(Object taskObj, String resolution);

	void setTaskResolved(ITASK_TaskBase taskInstance, String resolution);

	ITASK_TaskBase triggerAction(ITASK_TaskBase taskInstance, String actionId);

	ITASK_TaskBase getTask(String taskId);

	String getTaskFormJson(String taskId);

	/** The description of the process activity of the task. */
	String getTaskElementDocumentation(String taskId);

	CockpitForm getTaskForm(ITASK_TaskBase taskInstance);

	CockpitForm getTaskForm(ITASK_TaskBase taskInstance, Map<String, Object> formParams);

	CockpitForm getTaskForm(ITASK_TaskBase taskInstance, String actionId);

	void submitTaskForm(IBASE_Object instance, CockpitFormPropertyDataMap data);

	void submitTaskForm(IBASE_Object instance, String signalOrActionId, CockpitFormPropertyDataMap data);

	/** Keeps a read-only snapshot of the form as history of the task. */
	void persistTaskHistory(String taskInstanceId, CockpitForm form, TASK_TaskHistoryEvent event);
}
