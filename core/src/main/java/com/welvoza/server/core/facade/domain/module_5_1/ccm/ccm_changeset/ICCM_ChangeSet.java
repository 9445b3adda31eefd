/*
 * Describes a change set as a multilingual object with a workflow and links it to project
 * planning, an organization assignment, effort and progress figures, checklist entries and lists
 * of related processes, artefacts, resolved versions and follow-up tasks. Single project
 * references are set through their interfaces but returned as concrete domain classes. Several of
 * them also have a String id getter beside the object getter, and no id setter is declared.
 */
package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset;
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
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * A set of changes made under change and configuration management, with its workflow state.
 */
public interface ICCM_ChangeSet extends IBASE_ObjectMLWithWorkflow {

	/** The business case the change set belongs to. */
	CASE_BusinessCase getBusinesscase();

	/**
	 * Unlike the other single references, this setter takes the concrete business case class, so a
	 * caller must pass a CASE_BusinessCase, not just any implementation.
	 */
	void setBusinesscase(CASE_BusinessCase businesscase);

	PROJECT_WorkPackage getWorkpackage();

	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	/**
	 * Id of the work package, read separately from the object; this interface declares no setter
	 * for it.
	 */
	String getWorkpackageId();

	PROJECT_DeliveryObject getDeliveryobject();

	void setDeliveryobject(IPROJECT_DeliveryObject deliveryobject);

	String getDeliveryobjectId();

	PROJECT_Milestone getMilestone();

	void setMilestone(IPROJECT_Milestone milestone);

	String getMilestoneId();

	List<PROJECT_Team> getCandidateTeams();

	void setCandidateTeams(List<PROJECT_Team> candidateTeams);

	/**
	 * The assignee is one organization assignment, read as the concrete class and set through the
	 * interface.
	 */
	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment);

	String getAssignedToAssignmentId();

	/**
	 * BigDecimal keeps a fractional effort estimate exact, which a double would not.
	 */
	BigDecimal getEffortEstimated();

	void setEffortEstimated(BigDecimal effortEstimated);

	List<TASK_ChecklistEntry> getChecklistItems();

	void setChecklistItems(List<TASK_ChecklistEntry> checklistItems);

	/**
	 * Progress is a boxed Integer, so it can be null, and the declaration sets no range on it.
	 */
	Integer getProgress();

	void setProgress(Integer progress);

	/**
	 * The planned effort in financial terms uses a class from the change set's own domain package,
	 * not an interface, for both reading and writing.
	 */
	com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_EffortFinancial getPlannedEffortFinancial();

	void setPlannedEffortFinancial(com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_EffortFinancial plannedEffortFinancial);

	List<com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription> getRelatedProcesses();

	void setRelatedProcesses(List<com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription> relatedProcesses);

	List<com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact> getRelatedArtefacts();

	void setRelatedArtefacts(List<com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact> relatedArtefacts);

	/**
	 * Resolved versions, related processes, artefacts and follow-up tasks are each replaced as a
	 * whole list through their setters.
	 */
	List<com.welvoza.server.core.domain.module_5_1.ccm.ccm_version.CCM_Version> getResolvedVersions();

	void setResolvedVersions(List<com.welvoza.server.core.domain.module_5_1.ccm.ccm_version.CCM_Version> resolvedVersions);

	List<com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task> followuptasks);
}
