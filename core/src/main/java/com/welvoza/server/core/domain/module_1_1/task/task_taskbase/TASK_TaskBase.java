/*
 * Holds the fields that every concrete task entity shares. As a mapped superclass it has no table
 * of its own, so each subclass's table gets these columns and join tables. Links to the type,
 * project items, business case, people and timeline are lazy associations, each with a getter and
 * setter. Each single link also has an Id getter that returns null when nothing is linked. Setters
 * that take facade interfaces cast to the entity class. Three fields are neither persisted nor
 * serialized and exist only while the caller that filled them holds the object.
 */
package com.welvoza.server.core.domain.module_1_1.task.task_taskbase;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.task.task_tasktype.TASK_TaskType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline.CCM_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_deputy.IORGANIZATION_Deputy;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;


/**
 * What every kind of task shares: its type, where it belongs (work package, delivery object,
 * milestone, business case), who does it (assignee and candidates), its dates and its outcome.
 */
@MappedSuperclass
public abstract class TASK_TaskBase extends BASE_ObjectMLWithWorkflow implements ITASK_TaskBase {

	/**
	 * Inherited by every subclass; subclasses that are serialized rely on this value staying
	 * stable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Lazy, so the task type is fetched on first access rather than with the task.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private TASK_TaskType tasktype;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_DeliveryObject deliveryobject;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Milestone milestone;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	/**
	 * Kept apart from assignee: one points to an organization assignment, the other to a login,
	 * and nothing here keeps them consistent.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignedToAssignment;

	@ManyToOne(fetch = FetchType.LAZY)
	private USER_Login assignee;

	/**
	 * The three candidate lists each get their own join table and have no initial value, so they
	 * are null until set or loaded and callers must check before iterating.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ORGANIZATION_Assignment> candidateAssignments;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<ORGANIZATION_BusinessUnit> candidateBusinessUnits;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROCESS_Role> candidateProcessRoles;

	/**
	 * resolvedBy and resolutionDate are set independently; nothing here requires both to be
	 * present together.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment resolvedBy;

	/**
	 * TIMESTAMP keeps both date and time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date resolutionDate;

	/**
	 * One large text column per language; getOutcome chooses between them and the raw values stay
	 * reachable through the per-language getters.
	 */
	@Lob
	private String outcome_de;

	@Lob
	private String outcome_en;

	/**
	 * Nullable, with no range check here, so null means no priority was given.
	 */
	private Integer priority;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTENT_Document> attachments;

	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_Timeline plannedForTimeline;

	private String objectInstance;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCEX_ExecutionStore procexmontask;

	/**
	 * Stored as given: no bounds are enforced here, so any Integer or null can be saved.
	 */
	private Integer progress;

	private String secetag;

	/**
	 * Like resolutionDate, a full date and time, not just a day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date followUpDate;

	@Transient
	private transient IORGANIZATION_Deputy isDeputy;

	/**
	 * Same rule as isDeputy: set at runtime only, never stored.
	 */
	@Transient
	private transient String cockpitId;

	/**
	 * Protected no-arg constructor, needed by the persistence provider to create subclass
	 * instances.
	 */
	protected TASK_TaskBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected TASK_TaskBase(boolean initDefaults) {
		// Any defaults come from the superclass; this class sets none, so every field declared
		// here starts null either way.
		super(initDefaults);
	}

	/** The values of its custom fields, when a caller has loaded them (not stored with the task). */
	@Transient
	private transient List<IBASE_CustomFieldValue> customFields;

	@Override
	public String getOutcome() {
		// Delegates to the inherited localized helper with the German and English texts; which one
		// is returned is decided there.
		return localized(outcome_de, outcome_en);
	}

	@Override
	public List<IBASE_CustomFieldValue> getCustomFields() {
		// Returns whatever a caller set earlier, or null, because the list is never loaded from
		// storage.
		return customFields;
	}

	@Override
	public void setCustomFields(List<IBASE_CustomFieldValue> customFields) {
		this.customFields = customFields;
	}

	@Override
	public TASK_TaskType getTasktype() {
		return tasktype;
	}

	@Override
	public void setTasktype(TASK_TaskType tasktype) {
		this.tasktype = tasktype;
	}

	@Override
	public String getTasktypeId() {
		// Null-safe: returns null when no type is linked, otherwise the linked type's id.
		return tasktype != null ? tasktype.getId() : null;
	}

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		// Casts the facade to the entity class, so any other implementation throws
		// ClassCastException; null passes the cast and clears the link.
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	@Override
	public String getWorkpackageId() {
		return workpackage != null ? workpackage.getId() : null;
	}

	@Override
	public PROJECT_DeliveryObject getDeliveryobject() {
		return deliveryobject;
	}

	@Override
	public void setDeliveryobject(PROJECT_DeliveryObject deliveryobject) {
		this.deliveryobject = deliveryobject;
	}

	@Override
	public String getDeliveryobjectId() {
		return deliveryobject != null ? deliveryobject.getId() : null;
	}

	@Override
	public PROJECT_Milestone getMilestone() {
		return milestone;
	}

	@Override
	public void setMilestone(PROJECT_Milestone milestone) {
		this.milestone = milestone;
	}

	@Override
	public String getMilestoneId() {
		return milestone != null ? milestone.getId() : null;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	/** Sets the business case given by its facade (it must be a stored CASE_BusinessCase). */
	public void setBusinesscase(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase businesscase) {
		// Same cast rule as setWorkpackage: only a CASE_BusinessCase instance or null can be set.
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public String getBusinesscaseId() {
		return businesscase != null ? businesscase.getId() : null;
	}

	@Override
	public ORGANIZATION_Assignment getAssignedToAssignment() {
		return assignedToAssignment;
	}

	@Override
	public void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment) {
		// Cast as in setWorkpackage; null unlinks the assignment.
		this.assignedToAssignment = (ORGANIZATION_Assignment) assignedToAssignment;
	}

	@Override
	public String getAssignedToAssignmentId() {
		return assignedToAssignment != null ? assignedToAssignment.getId() : null;
	}

	@Override
	public USER_Login getAssignee() {
		return assignee;
	}

	@Override
	public void setAssignee(USER_Login assignee) {
		this.assignee = assignee;
	}

	@Override
	public String getAssigneeId() {
		return assignee != null ? assignee.getId() : null;
	}

	@Override
	public List<ORGANIZATION_Assignment> getCandidateAssignments() {
		return candidateAssignments;
	}

	@Override
	public void setCandidateAssignments(List<ORGANIZATION_Assignment> candidateAssignments) {
		this.candidateAssignments = candidateAssignments;
	}

	@Override
	public List<ORGANIZATION_BusinessUnit> getCandidateBusinessUnits() {
		return candidateBusinessUnits;
	}

	@Override
	public void setCandidateBusinessUnits(List<ORGANIZATION_BusinessUnit> candidateBusinessUnits) {
		this.candidateBusinessUnits = candidateBusinessUnits;
	}

	@Override
	public List<PROCESS_Role> getCandidateProcessRoles() {
		return candidateProcessRoles;
	}

	@Override
	public void setCandidateProcessRoles(List<PROCESS_Role> candidateProcessRoles) {
		this.candidateProcessRoles = candidateProcessRoles;
	}

	@Override
	public ORGANIZATION_Assignment getResolvedBy() {
		return resolvedBy;
	}

	@Override
	public void setResolvedBy(IORGANIZATION_Assignment resolvedBy) {
		// Cast as in setWorkpackage; null clears who resolved the task but leaves resolutionDate
		// as it is.
		this.resolvedBy = (ORGANIZATION_Assignment) resolvedBy;
	}

	@Override
	public String getResolvedById() {
		return resolvedBy != null ? resolvedBy.getId() : null;
	}

	@Override
	public Date getResolutionDate() {
		return resolutionDate;
	}

	@Override
	public void setResolutionDate(Date resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	@Override
	public String getOutcome_de() {
		return outcome_de;
	}

	@Override
	public void setOutcome_de(String outcome_de) {
		this.outcome_de = outcome_de;
	}

	@Override
	public String getOutcome_en() {
		return outcome_en;
	}

	@Override
	public void setOutcome_en(String outcome_en) {
		this.outcome_en = outcome_en;
	}

	@Override
	public Integer getPriority() {
		return priority;
	}

	@Override
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<CONTENT_Document> attachments) {
		// Replaces the list reference itself; the list passed in becomes the one that is
		// persisted.
		this.attachments = attachments;
	}

	@Override
	public CCM_Timeline getPlannedForTimeline() {
		return plannedForTimeline;
	}

	@Override
	public void setPlannedForTimeline(CCM_Timeline plannedForTimeline) {
		this.plannedForTimeline = plannedForTimeline;
	}

	@Override
	public String getPlannedForTimelineId() {
		return plannedForTimeline != null ? plannedForTimeline.getId() : null;
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	@Override
	public PROCEX_ExecutionStore getProcexmontask() {
		return procexmontask;
	}

	@Override
	public void setProcexmontask(PROCEX_ExecutionStore procexmontask) {
		this.procexmontask = procexmontask;
	}

	@Override
	public String getProcexmontaskId() {
		return procexmontask != null ? procexmontask.getId() : null;
	}

	@Override
	public Integer getProgress() {
		return progress;
	}

	@Override
	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	@Override
	public String getSecetag() {
		return secetag;
	}

	@Override
	public void setSecetag(String secetag) {
		this.secetag = secetag;
	}

	@Override
	public Date getFollowUpDate() {
		return followUpDate;
	}

	@Override
	public void setFollowUpDate(Date followUpDate) {
		this.followUpDate = followUpDate;
	}

	@Override
	public IORGANIZATION_Deputy getIsDeputy() {
		return isDeputy;
	}

	@Override
	public void setIsDeputy(IORGANIZATION_Deputy isDeputy) {
		// Runtime-only value, dropped on reload as described at the field.
		this.isDeputy = isDeputy;
	}

	@Override
	public String getCockpitId() {
		return cockpitId;
	}

	@Override
	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}
}
