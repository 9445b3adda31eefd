/*
 * Holds the state of one run of a process: the description and deployed definition it runs, the
 * current activity both as an object and as an id, its tasks, the active, ended, suspended and
 * error flags with error details, the current status group, progress as a percentage and a phase,
 * the owner, the object instance it runs for and what triggered it. The Float overload of the
 * progress setter funnels into the Double one.
 */
package com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore;

import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinition;

/**
 * The stored state of a process execution.
 */
public interface IPROCEX_ExecutionStore extends IBASE_Object {

	PROCESS_ProcessDescription getProcessDescription();

	void setProcessDescription(PROCESS_ProcessDescription processDescription);

	List<TASK_Task> getProcessTasks();

	void setProcessTasks(List<TASK_Task> processTasks);

	/**
	 * Adds or removes a single task, next to replacing the whole list through the setter above.
	 */
	void addProcessTasks(TASK_Task entry);

	void removeProcessTasks(TASK_Task entry);

	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);

	/**
	 * The four states are separate Booleans, not one enum, so nothing in this type stops more than
	 * one from being set at once.
	 */
	Boolean getIsActive();

	void setIsActive(Boolean isActive);

	Boolean getIsEnded();

	void setIsEnded(Boolean isEnded);

	Boolean getIsSuspended();

	void setIsSuspended(Boolean isSuspended);

	Boolean getIsError();

	void setIsError(Boolean isError);

	String getErrorDetails();

	void setErrorDetails(String errorDetails);

	Double getProgressInPerc();

	com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase getProgressCurrentPhase();

	com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment getProcessOwner();

	String getProcessOwnerId();

	String getProcessDescriptionId();

	void setCustomFields(List<com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue> customFields);

	/**
	 * The current activity is kept both as an id and as a PROCESS_Activity reference, each with
	 * its own setter.
	 */
	String getCurrentActivityId();

	void setCurrentActivityId(String currentActivityId);

	PROCESS_Activity getProcessActivity();

	void setProcessActivity(PROCESS_Activity processActivity);

	PROCEX_ProcessDefinition getProcessDefinition();

	void setProcessDefinition(PROCEX_ProcessDefinition processDefinition);

	String getTriggeredByObject();

	void setTriggeredByObject(String triggeredByObject);

	/**
	 * There are two overloads, for Double and for Float; a bare null literal matches both and does
	 * not compile without a cast.
	 */
	void setProgressInPerc(Double progressInPerc);

	/** The progress as a process model gives it (a completion share as a float). */
	default void setProgressInPerc(Float progressInPerc) {
		// Widens through doubleValue, so 0.25f becomes exactly 0.25, but 0.1f becomes
		// 0.10000000149011612; a null Float passes on as a null Double.
		setProgressInPerc(progressInPerc != null ? Double.valueOf(progressInPerc.doubleValue()) : null);
	}
}
