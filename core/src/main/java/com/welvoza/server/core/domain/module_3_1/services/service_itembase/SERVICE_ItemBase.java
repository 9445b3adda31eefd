/*
 * Defines, as a mapped superclass with no table of its own, the mappings that SERVICE_Event,
 * SERVICE_Incident and SERVICE_Problem inherit on top of the workflow fields of
 * BASE_ObjectMLWithWorkflow. Single references, such as business case, work package, SLA,
 * severity, event type and the reporter and assignee assignments, are lazy many-to-one links.
 * Collections, such as follow-up tasks, incidents and changes, affected services, assets, nodes
 * and process executions, checklist entries, schedule events and posts, are lazy many-to-many
 * lists that start empty. Setters that take facade interfaces cast to the concrete entity, and add
 * methods skip null and duplicates.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_itembase;

import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.services.service_eventtype.SERVICE_EventType;
import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject.IPROJECT_DeliveryObject;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_eventtype.ISERVICE_EventType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incident.ISERVICE_Incident;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The fields every service management item keeps (events, incidents, service requests, problems
 * and requests for change): the follow-up tasks, the affected services, assets and nodes, the
 * assignee and reporter, the event type, severity and the dates the event occured and was resolved.
 */
@MappedSuperclass
public abstract class SERVICE_ItemBase extends BASE_ObjectMLWithWorkflow implements ISERVICE_ItemBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Each collection field starts as an empty ArrayList, so its getter returns a usable list on a
	 * new instance. If a setter is passed null, the field becomes null and later add calls throw
	 * NullPointerException.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TASK_Task> followuptasks = new ArrayList<>();

	/**
	 * The business case, milestone and aggrNode setters take concrete types, so unlike the
	 * interface-typed setters they need no cast.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_DeliveryObject deliveryobject;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Milestone milestone;

	/** The aggregation node the item belongs to. */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	/**
	 * Checklist entries have no add method, so they change only through the live list from
	 * getChecklistItems or through setChecklistItems.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TASK_ChecklistEntry> checklistItems = new ArrayList<>();

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	/**
	 * Stores the given list itself, not a copy, so the caller and this entity share one list
	 * afterwards; the same holds for every list setter in this class.
	 */
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}

	@Override
	public void addFollowuptasks(TASK_Task task) {
		// Skips null and any task already present by equals, so repeated calls with the same task
		// leave one entry. The contains check scans the whole list on each add.
		if (task != null && !followuptasks.contains(task)) {
			followuptasks.add(task);
		}
	}

	@Override
	public void removeFollowuptasks(TASK_Task task) {
		// Removes the first element equal to the task; a task that is not in the list leaves it
		// unchanged.
		followuptasks.remove(task);
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	/**
	 * The cast accepts only a PROJECT_WorkPackage or null; any other IPROJECT_WorkPackage
	 * implementation throws ClassCastException. Every interface-typed setter and add method in
	 * this class casts the same way.
	 */
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	public String getWorkpackageId() {
		// Returns null instead of throwing when no work package is set; for example, an unset work
		// package gives null, and a set one gives its getId value.
		return workpackage != null ? workpackage.getId() : null;
	}

	@Override
	public PROJECT_DeliveryObject getDeliveryobject() {
		return deliveryobject;
	}

	public void setDeliveryobject(IPROJECT_DeliveryObject deliveryobject) {
		this.deliveryobject = (PROJECT_DeliveryObject) deliveryobject;
	}

	public String getDeliveryobjectId() {
		// Uses the same null-safe pattern as getWorkpackageId, for the delivery object.
		return deliveryobject != null ? deliveryobject.getId() : null;
	}

	@Override
	public PROJECT_Milestone getMilestone() {
		return milestone;
	}

	public void setMilestone(PROJECT_Milestone milestone) {
		this.milestone = milestone;
	}

	@Override
	public KPI_MetricAssignment getAggrNode() {
		return aggrNode;
	}

	public void setAggrNode(KPI_MetricAssignment aggrNode) {
		this.aggrNode = aggrNode;
	}

	public List<TASK_ChecklistEntry> getChecklistItems() {
		return checklistItems;
	}

	public void setChecklistItems(List<TASK_ChecklistEntry> checklistItems) {
		this.checklistItems = checklistItems;
	}

	/**
	 * This is the assignee that the filterbymy queries of the subclasses compare against
	 * :myAssignments.
	 */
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

	/**
	 * Schedule events have no add method; set the list or change the live list directly.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<SCHEDULE_Event> timeSchedule = new ArrayList<>();

	@Override
	public List<SCHEDULE_Event> getTimeSchedule() {
		return timeSchedule;
	}

	@Override
	public void setTimeSchedule(List<SCHEDULE_Event> timeSchedule) {
		this.timeSchedule = timeSchedule;
	}

	/**
	 * The incident query service.incidentsForAffectedServices joins this list together with
	 * affectedTechServices.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_Service> affectedServices = new ArrayList<>();

	@Override
	public List<SERVICE_Service> getAffectedServices() {
		return affectedServices;
	}

	@Override
	public void setAffectedServices(List<SERVICE_Service> affectedServices) {
		this.affectedServices = affectedServices;
	}

	@Override
	public void addAffectedServices(ISERVICE_Service item) {
		// The null and duplicate checks run before the cast, so null never reaches it. A non-null
		// item of another ISERVICE_Service implementation that is not already in the list fails
		// with ClassCastException at the cast.
		if (item != null && !affectedServices.contains(item)) {
			affectedServices.add((SERVICE_Service) item);
		}
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_TechService> affectedTechServices = new ArrayList<>();

	@Override
	public List<SERVICE_TechService> getAffectedTechServices() {
		return affectedTechServices;
	}

	@Override
	public void setAffectedTechServices(List<SERVICE_TechService> affectedTechServices) {
		this.affectedTechServices = affectedTechServices;
	}

	@Override
	public void addAffectedTechServices(ISERVICE_TechService item) {
		if (item != null && !affectedTechServices.contains(item)) {
			affectedTechServices.add((SERVICE_TechService) item);
		}
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<ASSET_Asset> affectedAssets = new ArrayList<>();

	@Override
	public List<ASSET_Asset> getAffectedAssets() {
		return affectedAssets;
	}

	@Override
	public void setAffectedAssets(List<ASSET_Asset> affectedAssets) {
		this.affectedAssets = affectedAssets;
	}

	@Override
	public void addAffectedAssets(IASSET_Asset item) {
		if (item != null && !affectedAssets.contains(item)) {
			affectedAssets.add((ASSET_Asset) item);
		}
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_Node> affectedNodes = new ArrayList<>();

	@Override
	public List<SERVICE_Node> getAffectedNodes() {
		return affectedNodes;
	}

	@Override
	public void setAffectedNodes(List<SERVICE_Node> affectedNodes) {
		this.affectedNodes = affectedNodes;
	}

	@Override
	public void addAffectedNodes(ISERVICE_Node item) {
		if (item != null && !affectedNodes.contains(item)) {
			affectedNodes.add((SERVICE_Node) item);
		}
	}

	/**
	 * Holds a single SLA as a many-to-one link, unlike the many-to-many affected services and
	 * assets.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_ServiceLevelAgreement affectedSla;

	@Override
	public SERVICE_ServiceLevelAgreement getAffectedSla() {
		return affectedSla;
	}

	@Override
	public void setAffectedSla(ISERVICE_ServiceLevelAgreement affectedSla) {
		this.affectedSla = (SERVICE_ServiceLevelAgreement) affectedSla;
	}

	/**
	 * Related posts also have no add method; setRelatedPosts replaces the whole list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTENT_Post> relatedPosts = new ArrayList<>();

	@Override
	public List<CONTENT_Post> getRelatedPosts() {
		return relatedPosts;
	}

	@Override
	public void setRelatedPosts(List<CONTENT_Post> relatedPosts) {
		this.relatedPosts = relatedPosts;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_EventType eventType;

	public SERVICE_EventType getEventType() {
		return eventType;
	}

	public void setEventType(ISERVICE_EventType eventType) {
		this.eventType = (SERVICE_EventType) eventType;
	}

	/**
	 * TemporalType.TIMESTAMP keeps both the date and the time of day in the column, and
	 * resolutionDate below is mapped the same way.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date eventOccured;

	public Date getEventOccured() {
		return eventOccured;
	}

	public void setEventOccured(Date eventOccured) {
		this.eventOccured = eventOccured;
	}

	/**
	 * resolutionDate is set independently of eventOccured, and the setters do not compare the two,
	 * so no order between them is enforced here.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date resolutionDate;

	public Date getResolutionDate() {
		return resolutionDate;
	}

	public void setResolutionDate(Date resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	/**
	 * This assignment reference is separate from assignedToAssignment, and both may point to the
	 * same ORGANIZATION_Assignment.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment reporterAss;

	public ORGANIZATION_Assignment getReporterAss() {
		return reporterAss;
	}

	public void setReporterAss(IORGANIZATION_Assignment reporterAss) {
		this.reporterAss = (ORGANIZATION_Assignment) reporterAss;
	}

	/**
	 * Severity is LAZY like the other single references, so its data loads on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Severity severity;

	public SERVICE_Severity getSeverity() {
		return severity;
	}

	public void setSeverity(ISERVICE_Severity severity) {
		this.severity = (SERVICE_Severity) severity;
	}

	/**
	 * Follow-up incidents, and the follow-up changes below, link a service item to further
	 * SERVICE_Incident and SERVICE_Rfc entities through their own join tables.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_Incident> followUpIncidents = new ArrayList<>();

	public List<SERVICE_Incident> getFollowUpIncidents() {
		return followUpIncidents;
	}

	public void setFollowUpIncidents(List<SERVICE_Incident> followUpIncidents) {
		this.followUpIncidents = followUpIncidents;
	}

	public void addFollowUpIncidents(ISERVICE_Incident item) {
		if (item != null && !followUpIncidents.contains(item)) {
			followUpIncidents.add((SERVICE_Incident) item);
		}
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_Rfc> followUpChanges = new ArrayList<>();

	public List<SERVICE_Rfc> getFollowUpChanges() {
		return followUpChanges;
	}

	public void setFollowUpChanges(List<SERVICE_Rfc> followUpChanges) {
		this.followUpChanges = followUpChanges;
	}

	public void addFollowUpChanges(ISERVICE_Rfc item) {
		if (item != null && !followUpChanges.contains(item)) {
			followUpChanges.add((SERVICE_Rfc) item);
		}
	}

	/**
	 * Subclass no-arg constructors, which JPA needs to instantiate entities, call this one
	 * implicitly.
	 */
	protected SERVICE_ItemBase() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected SERVICE_ItemBase(boolean initDefaults) {
		// Passes initDefaults on to the base class. The collection fields are still set to empty
		// lists either way, because their initializers run after the super call whatever the flag
		// is.
		super(initDefaults);
	}

	/**
	 * Process executions have no add method; change them through the live list or
	 * setAffectedProcessExecutions.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROCEX_ExecutionStore> affectedProcessExecutions = new ArrayList<>();

	public List<PROCEX_ExecutionStore> getAffectedProcessExecutions() {
		return affectedProcessExecutions;
	}

	public void setAffectedProcessExecutions(List<PROCEX_ExecutionStore> affectedProcessExecutions) {
		this.affectedProcessExecutions = affectedProcessExecutions;
	}
}
