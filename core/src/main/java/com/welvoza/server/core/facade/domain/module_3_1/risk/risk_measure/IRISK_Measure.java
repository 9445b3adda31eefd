/*
 * Declares a risk measure, the object the other risk types point to: causes, risk items and risk
 * impacts keep lists of measures, and a cluster risk keeps preventive and reaction lists. A
 * measure links back to the impacts, assets, metric nodes, services and SLA it acts on, to its
 * work package, cost unit and business case, and to follow-up changes, incidents, tasks and
 * checklist entries. Each list property has a setter that replaces the whole list of domain
 * objects, plus add and remove methods that take one item's facade interface.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incident.ISERVICE_Incident;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_post.ICONTENT_Post;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.services.service_priority.SERVICE_Priority;
import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;
import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A measure against a risk: its planned investment (CapEx) and running (OpEx) costs with their
 * dates, the cost unit and business case they are booked on, and the KPI that tracks its costs.
 */
public interface IRISK_Measure extends IBASE_ObjectMLWithWorkflow {

	/**
	 * The CapEx amount is paired with the date from getMeasureCostsCapExForDate, but the two are
	 * separate properties, so a caller that changes the amount decides for itself whether the date
	 * must change too.
	 */
	BigDecimal getMeasureCostsCapEx();

	void setMeasureCostsCapEx(BigDecimal measureCostsCapEx);

	Date getMeasureCostsCapExForDate();

	void setMeasureCostsCapExForDate(Date measureCostsCapExForDate);

	/**
	 * OpEx is paired with a from-date where CapEx has a for-date. Amount and date are again
	 * separate properties, and each may be null.
	 */
	BigDecimal getMeasureCostsOpEx();

	void setMeasureCostsOpEx(BigDecimal measureCostsOpEx);

	Date getMeasureCostsOpExFromDate();

	void setMeasureCostsOpExFromDate(Date measureCostsOpExFromDate);

	/**
	 * Cost unit and business case are single references: the setters take the facade interfaces,
	 * the getters return COSTING_CostUnit and CASE_BusinessCase, and neither has an id getter
	 * here.
	 */
	COSTING_CostUnit getCostUnit();

	void setCostUnit(ICOSTING_CostUnit costUnit);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(ICASE_BusinessCase businesscase);

	/**
	 * The metric assignment for the measure's costs. It has the same KPI_MetricAssignment type as
	 * the affected nodes list but is held as a separate single reference.
	 */
	KPI_MetricAssignment getCostKpi();

	void setCostKpi(IKPI_MetricAssignment costKpi);

	/**
	 * Unlike cost unit and business case, the work package also has getWorkpackageId, a String id
	 * for which no setter is declared.
	 */
	PROJECT_WorkPackage getWorkpackage();

	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	String getWorkpackageId();

	/**
	 * The P95, P99 and mean reduction figures are independent BigDecimal properties. The interface
	 * relates them neither to each other nor to the figures of the affected risk impacts.
	 */
	BigDecimal getMeasureRiskReductionP95();

	void setMeasureRiskReductionP95(BigDecimal measureRiskReductionP95);

	BigDecimal getMeasureRiskReductionP99();

	void setMeasureRiskReductionP99(BigDecimal measureRiskReductionP99);

	/**
	 * The measure's own list of impacts. IRISK_RiskImpact keeps a list of measures in the other
	 * direction, and these interfaces declare the two sides separately with nothing that keeps
	 * them in step.
	 */
	List<RISK_RiskImpact> getAffectedRiskImpacts();

	void setAffectedRiskImpacts(List<RISK_RiskImpact> affectedRiskImpacts);

	void addAffectedRiskImpacts(IRISK_RiskImpact item);

	void removeAffectedRiskImpacts(IRISK_RiskImpact item);

	List<ASSET_Asset> getAffectedAssets();

	void setAffectedAssets(List<ASSET_Asset> affectedAssets);

	void addAffectedAssets(IASSET_Asset item);

	void removeAffectedAssets(IASSET_Asset item);

	List<KPI_MetricAssignment> getAffectedNodes();

	void setAffectedNodes(List<KPI_MetricAssignment> affectedNodes);

	void addAffectedNodes(IKPI_MetricAssignment item);

	void removeAffectedNodes(IKPI_MetricAssignment item);

	List<SERVICE_Service> getAffectedServices();

	void setAffectedServices(List<SERVICE_Service> affectedServices);

	void addAffectedServices(ISERVICE_Service item);

	void removeAffectedServices(ISERVICE_Service item);

	/**
	 * This is the only single-valued affected reference; the neighbouring services and tech
	 * services are lists.
	 */
	SERVICE_ServiceLevelAgreement getAffectedSla();

	void setAffectedSla(ISERVICE_ServiceLevelAgreement affectedSla);

	List<SERVICE_TechService> getAffectedTechServices();

	void setAffectedTechServices(List<SERVICE_TechService> affectedTechServices);

	void addAffectedTechServices(ISERVICE_TechService item);

	void removeAffectedTechServices(ISERVICE_TechService item);

	/**
	 * The organisation assignment the measure is assigned to. It is read as
	 * ORGANIZATION_Assignment and set through IORGANIZATION_Assignment, and no id getter is
	 * declared for it.
	 */
	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment);

	List<TASK_ChecklistEntry> getChecklistItems();

	void setChecklistItems(List<TASK_ChecklistEntry> checklistItems);

	void addChecklistItems(ITASK_ChecklistEntry item);

	void removeChecklistItems(ITASK_ChecklistEntry item);

	/**
	 * Follow-up changes, incidents and tasks are three separate lists, each with its own add and
	 * remove, so a caller files each follow-up in the list of its own type.
	 */
	List<SERVICE_Rfc> getFollowUpChanges();

	void setFollowUpChanges(List<SERVICE_Rfc> followUpChanges);

	void addFollowUpChanges(ISERVICE_Rfc item);

	void removeFollowUpChanges(ISERVICE_Rfc item);

	List<SERVICE_Incident> getFollowUpIncidents();

	void setFollowUpIncidents(List<SERVICE_Incident> followUpIncidents);

	void addFollowUpIncidents(ISERVICE_Incident item);

	void removeFollowUpIncidents(ISERVICE_Incident item);

	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	void addFollowuptasks(ITASK_Task item);

	void removeFollowuptasks(ITASK_Task item);

	/**
	 * An Integer rather than a BigDecimal. As a boxed value it may be null, and unboxing it
	 * without a check throws NullPointerException.
	 */
	Integer getMeasureEffectiveness();

	void setMeasureEffectiveness(Integer measureEffectiveness);

	BigDecimal getMeasureRiskReductionMean();

	void setMeasureRiskReductionMean(BigDecimal measureRiskReductionMean);

	/**
	 * A parent of the same type lets measures nest, and code that walks up the chain stops at a
	 * null parent.
	 */
	RISK_Measure getParent();

	void setParent(IRISK_Measure parent);

	SERVICE_Priority getPrio();

	void setPrio(ISERVICE_Priority prio);

	SERVICE_Severity getSeverity();

	void setSeverity(ISERVICE_Severity severity);

	/**
	 * Related posts follow the same list pattern: a setter for the whole list of CONTENT_Post and
	 * add or remove for one ICONTENT_Post.
	 */
	List<CONTENT_Post> getRelatedPosts();

	void setRelatedPosts(List<CONTENT_Post> relatedPosts);

	void addRelatedPosts(ICONTENT_Post item);

	void removeRelatedPosts(ICONTENT_Post item);
}
