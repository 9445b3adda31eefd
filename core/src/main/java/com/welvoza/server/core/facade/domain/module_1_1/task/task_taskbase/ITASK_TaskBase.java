/*
 * Declares the fields every kind of task shares, on top of IBASE_ObjectMLWithWorkflow. Most
 * references come as an entity getter, a setter and a String id getter. Setter parameters mix
 * facade interfaces and entity classes. For the delivery object both are offered: a default
 * overload takes the facade and casts it to the entity. getCustomFields and setCustomFields
 * restate the inherited signatures.
 */
package com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.task.task_tasktype.TASK_TaskType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_deputy.IORGANIZATION_Deputy;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import java.util.Date;
import java.util.List;

/**
 * What every kind of task shares: its type, where it belongs (work package, delivery object,
 * milestone, business case), who does it (assignee and candidates), its dates and its outcome.
 */
public interface ITASK_TaskBase extends IBASE_ObjectMLWithWorkflow {

	/**
	 * The task type's id is available without loading the type.
	 */
	TASK_TaskType getTasktype();

	void setTasktype(TASK_TaskType tasktype);

	String getTasktypeId();

	PROJECT_WorkPackage getWorkpackage();

	/**
	 * Takes the facade IPROJECT_WorkPackage although the getter returns the entity
	 * PROJECT_WorkPackage.
	 */
	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	String getWorkpackageId();

	PROJECT_DeliveryObject getDeliveryobject();

	/**
	 * The entity overload; the default method below forwards the facade type to it.
	 */
	void setDeliveryobject(PROJECT_DeliveryObject deliveryobject);

	/** Sets the delivery object given by its facade (a PROJECT_DeliveryObject). */
	default void setDeliveryobject(com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject deliveryobject) {
		// Casting to the entity type selects the abstract overload, so this never calls itself. A
		// null argument passes through as null. A facade that is not a PROJECT_DeliveryObject
		// throws ClassCastException.
		setDeliveryobject((PROJECT_DeliveryObject) deliveryobject);
	}

	String getDeliveryobjectId();

	PROJECT_Milestone getMilestone();

	void setMilestone(PROJECT_Milestone milestone);

	String getMilestoneId();

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	String getBusinesscaseId();

	/**
	 * The task can be assigned in two ways: to an organization assignment here, or to a user login
	 * through getAssignee.
	 */
	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment);

	String getAssignedToAssignmentId();

	USER_Login getAssignee();

	void setAssignee(USER_Login assignee);

	String getAssigneeId();

	/**
	 * Candidates come as three separate lists: assignments, business units and process roles.
	 */
	List<ORGANIZATION_Assignment> getCandidateAssignments();

	void setCandidateAssignments(List<ORGANIZATION_Assignment> candidateAssignments);

	List<ORGANIZATION_BusinessUnit> getCandidateBusinessUnits();

	void setCandidateBusinessUnits(List<ORGANIZATION_BusinessUnit> candidateBusinessUnits);

	List<PROCESS_Role> getCandidateProcessRoles();

	void setCandidateProcessRoles(List<PROCESS_Role> candidateProcessRoles);

	/**
	 * Who resolved the task, given as an assignment, and when, through getResolutionDate.
	 */
	ORGANIZATION_Assignment getResolvedBy();

	void setResolvedBy(IORGANIZATION_Assignment resolvedBy);

	String getResolvedById();

	Date getResolutionDate();

	void setResolutionDate(Date resolutionDate);

	/**
	 * The outcome is kept in one field per language suffix, de and en.
	 */
	String getOutcome_de();

	void setOutcome_de(String outcome_de);

	String getOutcome_en();

	void setOutcome_en(String outcome_en);

	Integer getPriority();

	void setPriority(Integer priority);

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);

	CCM_Timeline getPlannedForTimeline();

	void setPlannedForTimeline(CCM_Timeline plannedForTimeline);

	String getPlannedForTimelineId();

	/**
	 * A plain String, not a typed reference, so it has no id getter.
	 */
	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	/**
	 * An execution store reference separate from the process instance that ITASK_Task declares.
	 */
	PROCEX_ExecutionStore getProcexmontask();

	void setProcexmontask(PROCEX_ExecutionStore procexmontask);

	String getProcexmontaskId();

	Integer getProgress();

	void setProgress(Integer progress);

	String getSecetag();

	void setSecetag(String secetag);

	Date getFollowUpDate();

	void setFollowUpDate(Date followUpDate);

	/**
	 * Returns the facade type, and unlike the other references it has no id getter.
	 */
	IORGANIZATION_Deputy getIsDeputy();

	void setIsDeputy(IORGANIZATION_Deputy isDeputy);

	String getCockpitId();

	void setCockpitId(String cockpitId);
	/** The outcome in the language of the current user. */
	String getOutcome();

	/** The values of its custom fields, when a caller has loaded them. */
	@Override
	List<IBASE_CustomFieldValue> getCustomFields();

	/**
	 * Redeclared together with getCustomFields above; both keep the inherited signature.
	 */
	@Override
	void setCustomFields(List<IBASE_CustomFieldValue> customFields);
}
