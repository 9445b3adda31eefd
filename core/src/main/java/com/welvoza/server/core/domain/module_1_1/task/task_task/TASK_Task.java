/*
 * JPA entity for a task, adding to TASK_TaskBase its process execution and activity, prerequisite
 * and follow-up tasks, a checklist with its entries, affected features, images, display styles, a
 * number, and the current workflow and state name. Its named queries select tasks for a user's
 * day, for notification updates, for their creators, and for process instances, projects, business
 * cases and software features. All of them except updateProcessInstance keep only rows whose
 * objdeleted is null or equals the given flag, and five also restrict results to the current
 * client domain. The prerequisite, follow-up and checklist-entry lists have add and remove helpers
 * that create the list lazily and skip nulls and duplicates. Each single reference has an *Id
 * getter that returns null when it is unset.
 */
package com.welvoza.server.core.domain.module_1_1.task.task_task;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.task.task_checklist.TASK_Checklist;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.domain.module_1_1.task.task_taskbase.TASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;


/**
 * A task, possibly part of a process execution: its prerequisites, follow-up tasks and checklist.
 */
@Entity
@NamedQueries({
		// myDay uses DISTINCT because the left join over candidateProcessRoles yields one row per
		// matching role. A task qualifies when it is assigned to one of the caller's assignments
		// or open to one of their process roles, and when it was either created since creationDate
		// or is due by dueDate and still unresolved. For example, an unresolved task created a
		// month ago and due yesterday appears for a dueDate of today. forProject uses DISTINCT
		// too, since a task can match through both its work package and its delivery object.
		@NamedQuery(name = "task_Task.myDay", query = "SELECT DISTINCT t FROM TASK_Task t LEFT JOIN t.candidateProcessRoles r WHERE (t.assignedToAssignment IN (:myAssignments) OR r IN (:myProcessRoles))"
				+ " AND (t.objcreation >= :creationDate OR (t.dueDate <= :dueDate AND t.resolutionDate IS NULL))"
				+ " AND (t.objdeleted IS NULL OR t.objdeleted = :objdeleted) AND (t.secclientdomain = :currentClientDomain)"),
		@NamedQuery(name = "task_Task.notificationUpdates", query = "SELECT t FROM TASK_Task t WHERE t.id IN (:myTaskIds) AND t.objlastmodified >= :lastModifiedDate"
				+ " AND (t.objdeleted IS NULL OR t.objdeleted = :objdeleted)"),
		@NamedQuery(name = "task_Task.unresolvedCreatedByMeOrLastModifiedDate", query = "SELECT t FROM TASK_Task t WHERE t.objcreationbyId IN"
				+ " (SELECT a.user.id FROM ORGANIZATION_Assignment a WHERE a IN (:myAssignments))"
				+ " AND (t.resolutionDate IS NULL OR t.objlastmodified >= :lastModifiedDate)"
				+ " AND (t.objdeleted IS NULL OR t.objdeleted = :objdeleted) AND (t.secclientdomain = :currentClientDomain)"),
		@NamedQuery(name = "task_Task.forProcessInstances", query = "SELECT t FROM TASK_Task t WHERE t.processinstance.id IN (:processinstanceIds)"
				+ " AND (t.objdeleted IS NULL OR t.objdeleted = :objdeleted)"),
		@NamedQuery(name = "task_Task.forProject", query = "SELECT DISTINCT t FROM TASK_Task t LEFT JOIN t.workpackage wp LEFT JOIN t.deliveryobject dlv"
				+ " WHERE (wp.project.id IN (:projectIds) OR dlv.project.id IN (:projectIds))"
				+ " AND (t.objdeleted IS NULL OR t.objdeleted = :objdeleted) AND (t.secclientdomain = :currentClientDomain)"),
		@NamedQuery(name = "task_Task.forBusinessCase", query = "SELECT t FROM TASK_Task t WHERE t.businesscase.id IN (:businessCaseIds)"
				+ " AND (t.objdeleted IS NULL OR t.objdeleted = :objdeleted) AND (t.secclientdomain = :currentClientDomain)"),
		@NamedQuery(name = "task_Task.projecttasks", query = "SELECT t FROM TASK_Task t WHERE t.workpackage IS NOT NULL"
				+ " AND (t.objdeleted IS NULL OR t.objdeleted = :objdeleted) AND (t.secclientdomain = :currentClientDomain)"),
		@NamedQuery(name = "task_Task.updateProcessInstance", query = "SELECT t FROM TASK_Task t WHERE t.processinstance.objexternalcontentproviderrecordid = :processInstanceTmpId"),
		@NamedQuery(name = "task_Task.tasksForFeature", query = "SELECT t FROM SERVICE_SoftwareFeature f JOIN f.relatedTasks t WHERE f = :parentFeature"
				+ " AND (t.currentstategroup IS NULL OR t.currentstategroup NOT IN (:excludeStateGroupsList)) AND (t.objdeleted IS NULL OR t.objdeleted = :objdeleted)")
})
public class TASK_Task extends TASK_TaskBase implements ITASK_Task {

	private static final long serialVersionUID = 1L;

	// forProcessInstances queries this by its id, and updateProcessInstance queries it by its
	// objexternalcontentproviderrecordid.
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCEX_ExecutionStore processinstance;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_Activity processactivity;

	// Prerequisites and follow-ups use separate join tables, so neither list mirrors the other.
	// Adding B as a follow-up of A does not make A a prerequisite of B.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "TASK_Task_prerequisite")
	private List<TASK_Task> prerequisite;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "TASK_Task_followuptasks")
	private List<TASK_Task> followuptasks;

	// setChecklist does not fill checklistentries, so linking a checklist leaves the task's own
	// entries unchanged.
	@ManyToOne(fetch = FetchType.LAZY)
	private TASK_Checklist checklist;

	// There is no @JoinTable here, so the provider's default join-table name applies.
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TASK_ChecklistEntry> checklistentries;

	// This list has only a get and a set, with no add or remove helper, so callers manage it
	// directly.
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PM_ProductFeature> affectedfeatures;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	// An image reference independent of primaryImage; setting one does not update the other.
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImageScaled;

	private String styleBackgroundColor;

	private String styleBackgroundStyle;

	private String currentnumber;

	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_Workflow currentworkflow;

	// A plain string beside currentworkflow. Neither setter updates the other, so callers keep the
	// state name consistent with the workflow.
	private String currentstatename;

	public TASK_Task() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TASK_Task(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public PROCEX_ExecutionStore getProcessinstance() {
		return processinstance;
	}

	@Override
	public void setProcessinstance(PROCEX_ExecutionStore processinstance) {
		this.processinstance = processinstance;
	}

	@Override
	public String getProcessinstanceId() {
		// Reads the id from the lazy reference and returns null when no process instance is set.
		return processinstance != null ? processinstance.getId() : null;
	}

	@Override
	public PROCESS_Activity getProcessactivity() {
		return processactivity;
	}

	@Override
	public void setProcessactivity(PROCESS_Activity processactivity) {
		this.processactivity = processactivity;
	}

	@Override
	public String getProcessactivityId() {
		return processactivity != null ? processactivity.getId() : null;
	}

	@Override
	public List<TASK_Task> getPrerequisite() {
		return prerequisite;
	}

	@Override
	public void setPrerequisite(List<TASK_Task> prerequisite) {
		this.prerequisite = prerequisite;
	}

	@Override
	public void addPrerequisite(ITASK_Task entry) {
		// The field has no initializer, so the list is created on the first add; getPrerequisite
		// can return null before that.
		if (prerequisite == null) {
			prerequisite = new ArrayList<>();
		}
		// Skips null and tasks already present by equals, so adding the same task twice keeps one
		// link.
		if (entry != null && !prerequisite.contains(entry)) {
			// The cast needs a TASK_Task, so any other ITASK_Task implementation throws
			// ClassCastException.
			prerequisite.add((TASK_Task) entry);
		}
	}

	@Override
	public void removePrerequisite(ITASK_Task entry) {
		if (prerequisite != null) {
			// Removes only the first equal element and leaves the list unchanged for an absent
			// task.
			prerequisite.remove(entry);
		}
	}

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	@Override
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}

	@Override
	public void addFollowuptasks(TASK_Task entry) {
		// Uses the same lazy creation and duplicate check as addPrerequisite, but the parameter is
		// already a TASK_Task, so no cast is needed.
		if (followuptasks == null) {
			followuptasks = new ArrayList<>();
		}
		if (entry != null && !followuptasks.contains(entry)) {
			followuptasks.add(entry);
		}
	}

	@Override
	public void removeFollowuptasks(TASK_Task entry) {
		if (followuptasks != null) {
			followuptasks.remove(entry);
		}
	}

	@Override
	public TASK_Checklist getChecklist() {
		return checklist;
	}

	@Override
	public void setChecklist(TASK_Checklist checklist) {
		this.checklist = checklist;
	}

	@Override
	public String getChecklistId() {
		return checklist != null ? checklist.getId() : null;
	}

	@Override
	public List<TASK_ChecklistEntry> getChecklistentries() {
		return checklistentries;
	}

	@Override
	public void setChecklistentries(List<TASK_ChecklistEntry> checklistentries) {
		this.checklistentries = checklistentries;
	}

	@Override
	public void addChecklistentries(TASK_ChecklistEntry entry) {
		// The list is created lazily; null and duplicate entries are skipped, so this method links
		// an entry to the task at most once.
		if (checklistentries == null) {
			checklistentries = new ArrayList<>();
		}
		if (entry != null && !checklistentries.contains(entry)) {
			checklistentries.add(entry);
		}
	}

	@Override
	public void removeChecklistentries(TASK_ChecklistEntry entry) {
		// With no list there is nothing to remove, so the call does nothing.
		if (checklistentries != null) {
			checklistentries.remove(entry);
		}
	}

	@Override
	public List<PM_ProductFeature> getAffectedfeatures() {
		return affectedfeatures;
	}

	@Override
	public void setAffectedfeatures(List<PM_ProductFeature> affectedfeatures) {
		this.affectedfeatures = affectedfeatures;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	@Override
	public String getPrimaryImageId() {
		return primaryImage != null ? primaryImage.getId() : null;
	}

	@Override
	public CONTENT_Image getPrimaryImageScaled() {
		return primaryImageScaled;
	}

	@Override
	public void setPrimaryImageScaled(CONTENT_Image primaryImageScaled) {
		this.primaryImageScaled = primaryImageScaled;
	}

	@Override
	public String getPrimaryImageScaledId() {
		return primaryImageScaled != null ? primaryImageScaled.getId() : null;
	}

	@Override
	public String getStyleBackgroundColor() {
		return styleBackgroundColor;
	}

	@Override
	public void setStyleBackgroundColor(String styleBackgroundColor) {
		this.styleBackgroundColor = styleBackgroundColor;
	}

	@Override
	public String getStyleBackgroundStyle() {
		return styleBackgroundStyle;
	}

	@Override
	public void setStyleBackgroundStyle(String styleBackgroundStyle) {
		this.styleBackgroundStyle = styleBackgroundStyle;
	}

	@Override
	public String getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(String currentnumber) {
		this.currentnumber = currentnumber;
	}

	@Override
	public STATE_Workflow getCurrentworkflow() {
		return currentworkflow;
	}

	@Override
	public void setCurrentworkflow(STATE_Workflow currentworkflow) {
		this.currentworkflow = currentworkflow;
	}

	@Override
	public String getCurrentworkflowId() {
		// Returns null when no workflow is set; it does not look at currentstatename.
		return currentworkflow != null ? currentworkflow.getId() : null;
	}

	@Override
	public String getCurrentstatename() {
		return currentstatename;
	}

	@Override
	public void setCurrentstatename(String currentstatename) {
		this.currentstatename = currentstatename;
	}
}
