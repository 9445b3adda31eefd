/*
 * Declares an IBASE_ObjectMLWithWorkflow plan entry. It ties an audit type and a plan definition
 * to planning values (a start date, an update interval with an every-count, and a duration in
 * days) and to scope lists: audit entries, eco systems, services, tech services, suppliers,
 * documents, business units, metric assignments, projects, articles and assets. The audits linked
 * to the entry are kept in auditSchedules, typed as concrete GOVERNANCE_Audit. That is the one
 * list with an add method; every other list is only read and replaced as a whole. Single links are
 * returned as concrete classes and set through facade types.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplandefinition.GOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition.IGOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import java.util.Date;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;

/**
 * An entry of an audit plan: the type of audit planned and the audit entries it covers.
 */
public interface IGOVERNANCE_AuditPlanEntry extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow {

	/**
	 * Set through the facade; getAuditTypeId gives its String id and has no setter of its own.
	 */
	GOVERNANCE_AuditType getAuditType();

	void setAuditType(IGOVERNANCE_AuditType auditType);

	/**
	 * Read and replaced only as a whole list of concrete GOVERNANCE_AuditEntry; no add or remove
	 * is declared.
	 */
	List<GOVERNANCE_AuditEntry> getAuditEntries();

	void setAuditEntries(List<GOVERNANCE_AuditEntry> auditEntries);

	KPI_MetricAssignment getAggrNode();

	/**
	 * Takes the facade; getAggrNodeId further down is the String form and has no setter.
	 */
	void setAggrNode(IKPI_MetricAssignment aggrNode);

	GOVERNANCE_AuditPlanDefinition getAuditDefinition();

	/**
	 * Takes the facade IGOVERNANCE_AuditPlanDefinition, unlike
	 * IGOVERNANCE_Audit.setAuditDefinition, which needs the concrete class.
	 */
	void setAuditDefinition(IGOVERNANCE_AuditPlanDefinition auditDefinition);

	/**
	 * A list of eco systems here, whereas an audit links a single one through getAuditEcoSystem.
	 */
	List<GOVERNANCE_EcoSystem> getAuditEcoSystems();

	void setAuditEcoSystems(List<GOVERNANCE_EcoSystem> auditEcoSystems);

	ORGANIZATION_Assignment getAuditLead();

	void setAuditLead(IORGANIZATION_Assignment auditLead);

	/**
	 * Holds audits, not schedule objects: the element type is GOVERNANCE_Audit, and
	 * addAuditSchedules takes an IGOVERNANCE_Audit.
	 */
	List<GOVERNANCE_Audit> getAuditSchedules();

	/**
	 * Replaces the whole audit list; addAuditSchedules is the one declared way to add a single
	 * audit.
	 */
	void setAuditSchedules(List<GOVERNANCE_Audit> auditSchedules);

	List<SERVICE_Service> getAuditServices();

	void setAuditServices(List<SERVICE_Service> auditServices);

	List<SERVICE_TechService> getAuditTechServices();

	void setAuditTechServices(List<SERVICE_TechService> auditTechServices);

	Date getPlanIntervalStart();

	void setPlanIntervalStart(Date planIntervalStart);

	DTX_updateinterval getPlannedInterval();

	void setPlannedInterval(DTX_updateinterval plannedInterval);

	/**
	 * A boxed Integer, so besides any int value it can be null; callers reading it must handle an
	 * unset count.
	 */
	Integer getPlannedIntervalEvery();

	void setPlannedIntervalEvery(Integer plannedIntervalEvery);

	/**
	 * The style type is declared in the facade base package, and the same type is used for both
	 * read and write.
	 */
	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);

	String getAggrNodeId();

	/** The number of the entry (the audit type's prefix, year and counter). */
	String getCurrentnumber();

	/**
	 * Takes any String; the interface does not enforce the prefix, year and counter form named on
	 * the getter.
	 */
	void setCurrentnumber(String currentnumber);

	/** How many days each planned audit lasts. */
	Integer getPlanIntervalDurationDays();

	void setPlanIntervalDurationDays(Integer planIntervalDurationDays);

	String getAuditTypeId();

	/**
	 * String id of the plan definition; no setter, so it changes only through setAuditDefinition.
	 */
	String getAuditDefinitionId();

	void addAuditSchedules(IGOVERNANCE_Audit item);

	/** The suppliers in the scope of the entry. */
	java.util.List<ROLE_Supplier> getAuditSuppliers();

	/**
	 * This and each scope list below have just a getter and a whole-list setter over the concrete
	 * class, with no add or remove.
	 */
	void setAuditSuppliers(java.util.List<ROLE_Supplier> auditSuppliers);

	/** The documents in the scope of the entry. */
	java.util.List<CONTENT_Document> getAuditDocuments();

	void setAuditDocuments(java.util.List<CONTENT_Document> auditDocuments);

	/** The business units in the scope of the entry. */
	java.util.List<ORGANIZATION_BusinessUnit> getAuditBUs();

	void setAuditBUs(java.util.List<ORGANIZATION_BusinessUnit> auditBUs);

	/** The aggregation nodes in the scope of the entry. */
	java.util.List<KPI_MetricAssignment> getAuditMetricAssignment();

	void setAuditMetricAssignment(java.util.List<KPI_MetricAssignment> auditMetricAssignment);

	/** The projects in the scope of the entry. */
	java.util.List<PROJECT_Project> getAuditProjects();

	void setAuditProjects(java.util.List<PROJECT_Project> auditProjects);

	/** The articles (products) in the scope of the entry. */
	java.util.List<ITEM_Product> getAuditArticles();

	void setAuditArticles(java.util.List<ITEM_Product> auditArticles);

	/** The assets in the scope of the entry. */
	java.util.List<ASSET_Asset> getAuditAssets();

	void setAuditAssets(java.util.List<ASSET_Asset> auditAssets);
}
