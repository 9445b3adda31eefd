/*
 * Persists the state of one process execution as a JPA entity and declares named queries that find
 * executions: running or recently changed ones, those of a process id outside given state groups,
 * those started in a time range, a user's own, and those for given object instances. The queries
 * filter on fields held here (isActive, currentstategroup, objectInstance, processOwner,
 * processDescription) and on inherited creation and modification fields. Status flags, progress
 * and error fields are plain values that callers set one by one. Process tasks can be added and
 * removed through helpers that create the list on first add and skip duplicates.
 */
package com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore;

import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import java.util.ArrayList;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinition;

/**
 * The stored state of a process execution, with the description of the process it runs.
 */
@Entity
@javax.persistence.NamedQueries({
		/* the running executions and those changed since :lastModifiedDate (e.g. just completed) */
		@javax.persistence.NamedQuery(name = "procex_ExecutionStore.runningOrLastUpdated", query = "SELECT p FROM PROCEX_ExecutionStore p WHERE p.isActive = :bolTrue OR p.objlastmodified >= :lastModifiedDate ORDER BY p.objlastmodified DESC"),
		/* the executions of the process with this process id (:processid) whose state group is none of :notInStateGroup */
		@javax.persistence.NamedQuery(name = "procex_ExecutionStore.byProcessId", query = "SELECT p FROM PROCEX_ExecutionStore p JOIN p.processDescription d WHERE d.processid = :processid"
				+ " AND (p.currentstategroup IS NULL OR p.currentstategroup NOT IN :notInStateGroup) ORDER BY p.objcreation DESC"),
		/* the executions of the process (:processDescriptionId) started between :startedRangeFrom and :startedRangeUntil */
		@javax.persistence.NamedQuery(name = "procex_ExecutionStore.startedRage", query = "SELECT p FROM PROCEX_ExecutionStore p WHERE p.processDescription.id = :processDescriptionId"
				+ " AND p.objcreation >= :startedRangeFrom AND p.objcreation <= :startedRangeUntil"),
		/* the running executions the user (:currentUserId) started or whose owner is the user's assignment (:currentAssignmentId) */
		@javax.persistence.NamedQuery(name = "procex_ExecutionStore.unresolvedMy", query = "SELECT p FROM PROCEX_ExecutionStore p WHERE p.isActive = true"
				+ " AND (p.objcreationbyId = :currentUserId OR p.processOwner.id = :currentAssignmentId)"),
		/* the running executions for the objects with these ids (:contextInstanceId) */
		@javax.persistence.NamedQuery(name = "procex_ExecutionStore.unresolvedForInstance", query = "SELECT p FROM PROCEX_ExecutionStore p WHERE p.isActive = true"
				+ " AND p.objectInstance IN (:contextInstanceId)") })
public class PROCEX_ExecutionStore extends BASE_Object implements IPROCEX_ExecutionStore {

	private static final long serialVersionUID = 1L;

	// The byProcessId query joins through this reference to filter on the description's processid,
	// and startedRage filters on its id.
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription processDescription;

	public PROCEX_ExecutionStore() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCEX_ExecutionStore(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public PROCESS_ProcessDescription getProcessDescription() {
		return processDescription;
	}

	@Override
	public void setProcessDescription(PROCESS_ProcessDescription processDescription) {
		this.processDescription = processDescription;
	}
	// No initializer: a new execution holds null here, so getProcessTasks may return null until a
	// list is set or addProcessTasks creates one.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCEX_ExecutionStore_processTasks")
	private List<TASK_Task> processTasks;

	@Override
	public List<TASK_Task> getProcessTasks() {
		return processTasks;
	}

	@Override
	public void setProcessTasks(List<TASK_Task> processTasks) {
		this.processTasks = processTasks;
	}

	@Override
	public void addProcessTasks(TASK_Task entry) {
		// Creates the list on first add because the field may still be null.
		if (processTasks == null) {
			processTasks = new ArrayList<>();
		}
		// Null is ignored, and adding a task equal to one already held leaves a single entry;
		// adding t1 twice gives a list of one.
		if (entry != null && !processTasks.contains(entry)) {
			processTasks.add(entry);
		}
	}

	@Override
	public void removeProcessTasks(TASK_Task entry) {
		// Does nothing while the list is null; otherwise removes the first entry equal to the
		// argument.
		if (processTasks != null) {
			processTasks.remove(entry);
		}
	}

	/** The object the execution runs for (its id), the state of the engine's process instance (whose id is the objexternalcontentproviderrecordid) and its error. */
	private String objectInstance;

	// Stored by constant name. byProcessId tests IS NULL separately because NOT IN yields unknown
	// for a null column, which would drop executions that have no state group.
	@javax.persistence.Enumerated(javax.persistence.EnumType.STRING)
	private STATE_statusgroup currentstategroup;

	// unresolvedMy and unresolvedForInstance return a row only when this is true, so null and
	// false both leave it out; runningOrLastUpdated can still return it by its modification time.
	private Boolean isActive;

	private Boolean isEnded;

	private Boolean isSuspended;

	private Boolean isError;

	// Mapped as a large object, so the text is not held to an ordinary string column length.
	@javax.persistence.Lob
	private String errorDetails;

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	@Override
	public STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}

	@Override
	public Boolean getIsActive() {
		return isActive;
	}

	@Override
	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	@Override
	public Boolean getIsEnded() {
		return isEnded;
	}

	@Override
	public void setIsEnded(Boolean isEnded) {
		this.isEnded = isEnded;
	}

	@Override
	public Boolean getIsSuspended() {
		return isSuspended;
	}

	@Override
	public void setIsSuspended(Boolean isSuspended) {
		this.isSuspended = isSuspended;
	}

	@Override
	public Boolean getIsError() {
		return isError;
	}

	@Override
	public void setIsError(Boolean isError) {
		this.isError = isError;
	}

	@Override
	public String getErrorDetails() {
		return errorDetails;
	}

	@Override
	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	/** How far the execution is, in per cent. */
	private Double progressInPerc;

	/** The phase the execution is in. */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ExecutionPhase progressCurrentPhase;

	/** The assignment that owns the execution (its process owner). */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment processOwner;

	/** The custom field values read for showing the execution (not stored with it). */
	@javax.persistence.Transient
	private transient List<IBASE_CustomFieldValue> customFields;

	@Override
	public Double getProgressInPerc() {
		return progressInPerc;
	}

	public void setProgressInPerc(Double progressInPerc) {
		this.progressInPerc = progressInPerc;
	}

	@Override
	public PROCESS_ExecutionPhase getProgressCurrentPhase() {
		return progressCurrentPhase;
	}

	public void setProgressCurrentPhase(PROCESS_ExecutionPhase progressCurrentPhase) {
		this.progressCurrentPhase = progressCurrentPhase;
	}

	@Override
	public ORGANIZATION_Assignment getProcessOwner() {
		return processOwner;
	}

	// The unresolvedMy query compares this owner's id with the user's current assignment id.
	public void setProcessOwner(ORGANIZATION_Assignment processOwner) {
		this.processOwner = processOwner;
	}

	@Override
	public String getProcessOwnerId() {
		// Null when no owner is set; otherwise the owner's id, for example a1 for an owner whose
		// id is a1.
		return processOwner != null ? processOwner.getId() : null;
	}

	@Override
	public String getProcessDescriptionId() {
		// Returns null when no description is set instead of throwing.
		return getProcessDescription() != null ? getProcessDescription().getId() : null;
	}

	// Transient, so nothing is stored: after the execution is loaded again this returns null until
	// setCustomFields is called.
	public List<IBASE_CustomFieldValue> getCustomFields() {
		return customFields;
	}

	@Override
	public void setCustomFields(List<IBASE_CustomFieldValue> customFields) {
		this.customFields = customFields;
	}

	/** Sets the description given by its facade (a stored PROCESS_ProcessDescription). */
	public void setProcessDescription(com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription processDescription) {
		// Casts to the entity type, so a facade object of another implementation throws
		// ClassCastException. A call whose argument is typed PROCESS_ProcessDescription resolves
		// to the more specific overload above instead.
		setProcessDescription((PROCESS_ProcessDescription) processDescription);
	}

	private String currentActivityId;

	public String getCurrentActivityId() {
		return currentActivityId;
	}

	public void setCurrentActivityId(String currentActivityId) {
		this.currentActivityId = currentActivityId;
	}

	// The activity as a lazily loaded entity reference, kept beside currentActivityId as a plain
	// string; setting one does not change the other.
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_Activity processActivity;

	public PROCESS_Activity getProcessActivity() {
		return processActivity;
	}

	public void setProcessActivity(PROCESS_Activity processActivity) {
		this.processActivity = processActivity;
	}

	// Lazily loaded reference kept apart from processDescription; neither setter touches the
	// other.
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCEX_ProcessDefinition processDefinition;

	public PROCEX_ProcessDefinition getProcessDefinition() {
		return processDefinition;
	}

	public void setProcessDefinition(PROCEX_ProcessDefinition processDefinition) {
		this.processDefinition = processDefinition;
	}

	private String triggeredByObject;

	public String getTriggeredByObject() {
		return triggeredByObject;
	}

	public void setTriggeredByObject(String triggeredByObject) {
		this.triggeredByObject = triggeredByObject;
	}
}
