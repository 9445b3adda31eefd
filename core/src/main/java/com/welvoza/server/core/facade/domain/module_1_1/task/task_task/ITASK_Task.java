/*
 * Combines the shared task fields of ITASK_TaskBase with the follow-up contract of
 * ITASK_TaskBaseWithFollowUp, and adds the process context, prerequisites, checklist, images,
 * styling and workflow state. Most references come as an entity getter, a setter and a String id
 * getter. getFollowuptasks and addFollowuptasks are declared in both parents and here with the
 * same signatures, so one implementation serves all of them. The only behaviour is the default
 * getProcessinstanceTmpId, which delegates to getProcessinstanceId.
 */
package com.welvoza.server.core.facade.domain.module_1_1.task.task_task;

import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbasewithfollowup.ITASK_TaskBaseWithFollowUp;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.task.task_checklist.TASK_Checklist;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import java.util.List;

/**
 * A task, possibly part of a process execution: its prerequisites, follow-up tasks and checklist.
 */
public interface ITASK_Task extends ITASK_TaskBase, ITASK_TaskBaseWithFollowUp {

	/**
	 * The process execution the task runs in; getProcessinstanceId gives only the id of this
	 * reference.
	 */
	PROCEX_ExecutionStore getProcessinstance();

	void setProcessinstance(PROCEX_ExecutionStore processinstance);

	String getProcessinstanceId();

	PROCESS_Activity getProcessactivity();

	void setProcessactivity(PROCESS_Activity processactivity);

	String getProcessactivityId();

	/**
	 * The list holds TASK_Task entities, while addPrerequisite and removePrerequisite take the
	 * facade ITASK_Task.
	 */
	List<TASK_Task> getPrerequisite();

	void setPrerequisite(List<TASK_Task> prerequisite);

	void addPrerequisite(ITASK_Task entry);

	void removePrerequisite(ITASK_Task entry);

	/**
	 * Unlike the prerequisite methods, add and remove here take the entity TASK_Task, matching
	 * ITASK_TaskBaseWithFollowUp.
	 */
	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	void addFollowuptasks(TASK_Task entry);

	void removeFollowuptasks(TASK_Task entry);

	/**
	 * The checklist template, kept apart from getChecklistentries, which holds the task's own
	 * entries.
	 */
	TASK_Checklist getChecklist();

	void setChecklist(TASK_Checklist checklist);

	String getChecklistId();

	List<TASK_ChecklistEntry> getChecklistentries();

	void setChecklistentries(List<TASK_ChecklistEntry> checklistentries);

	void addChecklistentries(TASK_ChecklistEntry entry);

	void removeChecklistentries(TASK_ChecklistEntry entry);

	List<PM_ProductFeature> getAffectedfeatures();

	void setAffectedfeatures(List<PM_ProductFeature> affectedfeatures);

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	String getPrimaryImageId();

	/**
	 * A second image reference beside the primary image, with its own id getter.
	 */
	CONTENT_Image getPrimaryImageScaled();

	void setPrimaryImageScaled(CONTENT_Image primaryImageScaled);

	String getPrimaryImageScaledId();

	String getStyleBackgroundColor();

	void setStyleBackgroundColor(String styleBackgroundColor);

	String getStyleBackgroundStyle();

	void setStyleBackgroundStyle(String styleBackgroundStyle);

	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);

	/**
	 * The workflow and the current state name are stored on the task as their own fields.
	 */
	STATE_Workflow getCurrentworkflow();

	void setCurrentworkflow(STATE_Workflow currentworkflow);

	String getCurrentworkflowId();

	String getCurrentstatename();

	void setCurrentstatename(String currentstatename);

	/** The id of the execution store the engine keeps the task's process variables under. */
	default String getProcessinstanceTmpId() {
		// Gives the same value as getProcessinstanceId unless an implementation overrides this
		// default.
		return getProcessinstanceId();
	}
}
