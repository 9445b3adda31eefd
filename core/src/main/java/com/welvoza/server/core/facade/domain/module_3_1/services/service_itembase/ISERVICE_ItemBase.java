/*
 * Declares the base contract for service-management items that run under a workflow through
 * IBASE_ObjectMLWithWorkflow. It covers the item's assignee, schedule and follow-up tasks, its
 * links to a business case and to project structures, and what it affects: services, tech
 * services, assets, nodes and one SLA. ISERVICE_Event builds on it, and incidents, problems and
 * changes build on that. The affected collections offer both whole-list setters and single-item
 * add methods. The project links and the aggregation node are exposed here only as getters.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;

import java.util.List;

/**
 * An item of service management that runs through a workflow, with the tasks that follow it up.
 */
public interface ISERVICE_ItemBase extends IBASE_ObjectMLWithWorkflow {

	/**
	 * Follow-up tasks have add and remove methods but no list setter. The affected lists are the
	 * other way round: they have set and add but no remove.
	 */
	List<TASK_Task> getFollowuptasks();

	void addFollowuptasks(TASK_Task task);

	void removeFollowuptasks(TASK_Task task);

	/**
	 * Business case, work package, delivery object and milestone have getters only. ISERVICE_Rfc
	 * redeclares getWorkpackage and getDeliveryobject and adds setters for them.
	 */
	CASE_BusinessCase getBusinesscase();

	PROJECT_WorkPackage getWorkpackage();

	PROJECT_DeliveryObject getDeliveryobject();

	PROJECT_Milestone getMilestone();

	/** The aggregation node the item belongs to. */
	KPI_MetricAssignment getAggrNode();

	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment);

	List<SCHEDULE_Event> getTimeSchedule();

	void setTimeSchedule(List<SCHEDULE_Event> timeSchedule);

	List<SERVICE_Service> getAffectedServices();

	void setAffectedServices(List<SERVICE_Service> affectedServices);

	/**
	 * Each add method accepts the facade interface, while the matching list getter and setter work
	 * with the domain class.
	 */
	void addAffectedServices(ISERVICE_Service item);

	List<SERVICE_TechService> getAffectedTechServices();

	void setAffectedTechServices(List<SERVICE_TechService> affectedTechServices);

	void addAffectedTechServices(ISERVICE_TechService item);

	List<ASSET_Asset> getAffectedAssets();

	void setAffectedAssets(List<ASSET_Asset> affectedAssets);

	void addAffectedAssets(IASSET_Asset item);

	List<SERVICE_Node> getAffectedNodes();

	void setAffectedNodes(List<SERVICE_Node> affectedNodes);

	void addAffectedNodes(ISERVICE_Node item);

	/**
	 * Only one SLA can be affected, whereas affected services, tech services, assets and nodes are
	 * all lists.
	 */
	SERVICE_ServiceLevelAgreement getAffectedSla();

	void setAffectedSla(ISERVICE_ServiceLevelAgreement affectedSla);

	/**
	 * Related posts can only be read or set as a whole list; there is no add method.
	 */
	List<CONTENT_Post> getRelatedPosts();

	void setRelatedPosts(List<CONTENT_Post> relatedPosts);
}
