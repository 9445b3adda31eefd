/*
 * Declares an audit as an IBASE_ObjectMLWithWorkflow object. It links the audit to its type, plan
 * definition, plan entry, aggregation node, eco system, lead, supplier and tech service, and to an
 * audited asset, business service, document and project. Single links come as a getter that
 * returns the concrete domain class and a setter that mostly takes the facade interface, often
 * with a String Id getter that has no setter. List links come as a getter, a whole-list setter
 * over the concrete class and, for most, an add method taking the facade type. Only measures also
 * have a remove method.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplandefinition.GOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

/**
 * An audit of a given type.
 */
public interface IGOVERNANCE_Audit extends IBASE_ObjectMLWithWorkflow {

	/**
	 * Both the getter and setAuditType use the concrete GOVERNANCE_AuditType, unlike most setters
	 * here, which take a facade.
	 */
	GOVERNANCE_AuditType getAuditType();

	void setAuditType(GOVERNANCE_AuditType auditType);

	GOVERNANCE_AuditPlanDefinition getAuditDefinition();

	/**
	 * Takes the concrete GOVERNANCE_AuditPlanDefinition, not its facade, so a caller needs a
	 * reference of the concrete class to call it.
	 */
	void setAuditDefinition(GOVERNANCE_AuditPlanDefinition auditDefinition);

	/**
	 * String id of the linked definition; no setter is declared for it, so through this interface
	 * it changes only by way of setAuditDefinition.
	 */
	String getAuditDefinitionId();

	List<POLL_Response> getAuditPollResponses();

	/**
	 * Replaces the responses as a list of concrete POLL_Response; addAuditPollResponses takes one
	 * facade-typed response instead.
	 */
	void setAuditPollResponses(List<POLL_Response> auditPollResponses);

	GOVERNANCE_AuditPlanEntry getForPlanEntry();

	/**
	 * Accepts any IGOVERNANCE_AuditPlanEntry, while getForPlanEntry returns the narrower concrete
	 * GOVERNANCE_AuditPlanEntry.
	 */
	void setForPlanEntry(IGOVERNANCE_AuditPlanEntry forPlanEntry);

	KPI_MetricAssignment getAggrNode();

	/**
	 * Set through the facade; the String form is getAggrNodeId further down, which has no setter.
	 */
	void setAggrNode(IKPI_MetricAssignment aggrNode);

	GOVERNANCE_EcoSystem getAuditEcoSystem();

	void setAuditEcoSystem(IGOVERNANCE_EcoSystem auditEcoSystem);

	ORGANIZATION_Assignment getAuditLead();

	void setAuditLead(IORGANIZATION_Assignment auditLead);

	ROLE_Supplier getAuditSupplier();

	void setAuditSupplier(IROLE_Supplier auditSupplier);

	SERVICE_TechService getAuditTechService();

	void setAuditTechService(ISERVICE_TechService auditTechService);

	String getCurrentnumber();

	/**
	 * Takes any String, so the interface puts no format on the number.
	 */
	void setCurrentnumber(String currentnumber);

	/**
	 * Findings are read and replaced as concrete lists; single facade-typed findings go through
	 * addFindings, and no remove is declared for them.
	 */
	List<GOVERNANCE_Finding> getFindings();

	void setFindings(List<GOVERNANCE_Finding> findings);

	/**
	 * The only list of this interface with neither an add nor a remove method, so setFollowuptasks
	 * is its one declared write.
	 */
	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	/**
	 * The only list here with both add and remove; those two take the facade IRISK_Measure, while
	 * the getter and setter use concrete RISK_Measure.
	 */
	List<RISK_Measure> getMeasures();

	void setMeasures(List<RISK_Measure> measures);

	String getAggrNodeId();

	void addMeasures(IRISK_Measure item);

	void removeMeasures(IRISK_Measure item);

	/** The asset audited. */
	ASSET_Asset getAuditAsset();

	void setAuditAsset(IASSET_Asset auditAsset);

	/**
	 * String id of the audited asset; like the other Id getters here, it has no setter, so
	 * setAuditAsset is its only declared write.
	 */
	String getAuditAssetId();

	/** The business service audited. */
	SERVICE_Service getAuditBusinessService();

	void setAuditBusinessService(ISERVICE_Service auditBusinessService);

	String getAuditBusinessServiceId();

	/** The document audited. */
	CONTENT_Document getAuditDocument();

	void setAuditDocument(ICONTENT_Document auditDocument);

	String getAuditDocumentId();

	/** The project audited. */
	PROJECT_Project getAuditProject();

	void setAuditProject(IPROJECT_Project auditProject);

	String getAuditProjectId();

	/**
	 * The eco system, supplier, tech service and type ids below follow the same rule: each is
	 * written only through its object setter.
	 */
	String getAuditEcoSystemId();

	String getAuditSupplierId();

	String getAuditTechServiceId();

	String getAuditTypeId();

	/** The assignments taking part in the audit. */
	java.util.List<ORGANIZATION_Assignment> getAuditParticipants();

	/**
	 * Replaces the participants with concrete assignments; addAuditParticipants adds one
	 * facade-typed assignment, and no remove is declared.
	 */
	void setAuditParticipants(java.util.List<ORGANIZATION_Assignment> auditParticipants);

	void addAuditParticipants(IORGANIZATION_Assignment item);

	/** The schedule events of the audit. */
	java.util.List<SCHEDULE_Event> getAuditSchedule();

	void setAuditSchedule(java.util.List<SCHEDULE_Event> auditSchedule);

	/**
	 * Takes the facade ISCHEDULE_Event, while the list returned by getAuditSchedule is typed by
	 * the concrete SCHEDULE_Event.
	 */
	void addAuditSchedule(ISCHEDULE_Event item);

	void addAuditPollResponses(IPOLL_Response item);

	void addFindings(IGOVERNANCE_Finding item);
}
