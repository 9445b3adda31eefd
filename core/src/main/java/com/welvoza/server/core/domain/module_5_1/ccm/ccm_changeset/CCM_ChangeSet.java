/*
 * Maps a change set as a JPA entity with a workflow. It links to a business case, a work package,
 * a delivery object, a milestone and an assignment. It also holds lists of candidate teams,
 * checklist entries, process descriptions, artefacts, versions and follow-up tasks. Its own data
 * is an estimated effort, a progress value and an embedded financial effort. The setters for the
 * project and organisation links take facade interfaces and cast them, and each of those links has
 * an id getter that gives null when the link is unset. The named query finds the change sets
 * offered to any team in a given set, through the candidateTeams link table.
 */
package com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset;
import javax.persistence.ManyToMany;
import java.util.List;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A set of changes made under change and configuration management, with its workflow state.
 */
@Entity
@javax.persistence.NamedQuery(name = "ccm_changeset.forTeams", query = "SELECT DISTINCT c FROM CCM_ChangeSet c JOIN c.candidateTeams t WHERE t IN (:teams)")
public class CCM_ChangeSet extends BASE_ObjectMLWithWorkflow implements ICCM_ChangeSet {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the other single links, this setter takes the concrete CASE_BusinessCase, so no cast
	 * is involved.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	public CCM_ChangeSet() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_ChangeSet(boolean initDefaults) {
		// Passes the flag unchanged to BASE_ObjectMLWithWorkflow.
		super(initDefaults);
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		// Accepts null or a PROJECT_WorkPackage; any other implementation of the interface throws
		// ClassCastException at the cast. The delivery object, milestone and assignment setters
		// follow the same rule.
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	@Override
	public String getWorkpackageId() {
		// Gives null when no work package is linked and its id otherwise. The delivery object,
		// milestone and assignment id getters work the same way.
		return workpackage != null ? workpackage.getId() : null;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_DeliveryObject deliveryobject;

	@Override
	public PROJECT_DeliveryObject getDeliveryobject() {
		return deliveryobject;
	}

	@Override
	public void setDeliveryobject(IPROJECT_DeliveryObject deliveryobject) {
		this.deliveryobject = (PROJECT_DeliveryObject) deliveryobject;
	}

	@Override
	public String getDeliveryobjectId() {
		return deliveryobject != null ? deliveryobject.getId() : null;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Milestone milestone;

	@Override
	public PROJECT_Milestone getMilestone() {
		return milestone;
	}

	@Override
	public void setMilestone(IPROJECT_Milestone milestone) {
		this.milestone = (PROJECT_Milestone) milestone;
	}

	@Override
	public String getMilestoneId() {
		return milestone != null ? milestone.getId() : null;
	}

	/**
	 * Unlike the other lists, this one starts as null, so getCandidateTeams returns null until a
	 * list is set. The query ccm_changeset.forTeams inner-joins this list, so a change set with no
	 * teams never matches. DISTINCT returns each change set once even when several of its teams
	 * are passed. For example, a change set linked to teams A and B, queried with (A, B), gives
	 * two join rows but one result.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Team> candidateTeams;

	@Override
	public List<PROJECT_Team> getCandidateTeams() {
		return candidateTeams;
	}

	@Override
	public void setCandidateTeams(List<PROJECT_Team> candidateTeams) {
		this.candidateTeams = candidateTeams;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignedToAssignment;

	@Override
	public ORGANIZATION_Assignment getAssignedToAssignment() {
		return assignedToAssignment;
	}

	@Override
	public void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment) {
		this.assignedToAssignment = (ORGANIZATION_Assignment) assignedToAssignment;
	}

	@Override
	public String getAssignedToAssignmentId() {
		return assignedToAssignment != null ? assignedToAssignment.getId() : null;
	}

	/**
	 * A decimal estimate with no unit fixed here, stored apart from plannedEffortFinancial.
	 */
	private BigDecimal effortEstimated;

	@Override
	public BigDecimal getEffortEstimated() {
		return effortEstimated;
	}

	@Override
	public void setEffortEstimated(BigDecimal effortEstimated) {
		this.effortEstimated = effortEstimated;
	}

	/**
	 * Starts as an empty list. The getters for this list and the later ones return the field
	 * itself, so in-place changes are saved with the change set, while a setter replaces the list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TASK_ChecklistEntry> checklistItems = new java.util.ArrayList<>();

	@Override
	public List<TASK_ChecklistEntry> getChecklistItems() {
		return checklistItems;
	}

	@Override
	public void setChecklistItems(List<TASK_ChecklistEntry> checklistItems) {
		this.checklistItems = checklistItems;
	}

	/**
	 * Stored as given; no range is enforced here.
	 */
	private Integer progress;

	@Override
	public Integer getProgress() {
		return progress;
	}

	@Override
	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	/**
	 * The embeddable's effortValue becomes a column in the change set's own table, not a separate
	 * row.
	 */
	@javax.persistence.Embedded
	private CCM_EffortFinancial plannedEffortFinancial;

	@Override
	public CCM_EffortFinancial getPlannedEffortFinancial() {
		return plannedEffortFinancial;
	}

	@Override
	public void setPlannedEffortFinancial(CCM_EffortFinancial plannedEffortFinancial) {
		this.plannedEffortFinancial = plannedEffortFinancial;
	}

	/** The process descriptions the change set changes. */
	@ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CCM_ChangeSet_relatedProcesses")
	private List<com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription> relatedProcesses = new java.util.ArrayList<>();

	@Override
	public List<com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription> getRelatedProcesses() {
		return relatedProcesses;
	}

	@Override
	public void setRelatedProcesses(List<com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription> relatedProcesses) {
		this.relatedProcesses = relatedProcesses;
	}

	/** The artefacts the change set changes. */
	@ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CCM_ChangeSet_relatedArtefacts")
	private List<com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact> relatedArtefacts = new java.util.ArrayList<>();

	@Override
	public List<com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact> getRelatedArtefacts() {
		return relatedArtefacts;
	}

	@Override
	public void setRelatedArtefacts(List<com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact> relatedArtefacts) {
		this.relatedArtefacts = relatedArtefacts;
	}

	/** The versions the change set is resolved with. */
	@ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CCM_ChangeSet_resolvedVersions")
	private List<com.welvoza.server.core.domain.module_5_1.ccm.ccm_version.CCM_Version> resolvedVersions = new java.util.ArrayList<>();

	@Override
	public List<com.welvoza.server.core.domain.module_5_1.ccm.ccm_version.CCM_Version> getResolvedVersions() {
		return resolvedVersions;
	}

	@Override
	public void setResolvedVersions(List<com.welvoza.server.core.domain.module_5_1.ccm.ccm_version.CCM_Version> resolvedVersions) {
		this.resolvedVersions = resolvedVersions;
	}

	/** The tasks that follow up on the change set. */
	@ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CCM_ChangeSet_followuptasks")
	private List<com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task> followuptasks = new java.util.ArrayList<>();

	@Override
	public List<com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	@Override
	public void setFollowuptasks(List<com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}
}
