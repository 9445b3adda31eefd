/*
 * Persists one entry of an audit plan as a JPA entity that names an audit type and definition, the
 * audit entries it covers, the objects in scope and interval settings. Scope objects such as
 * ecosystems, services, suppliers, documents, business units, metric assignments, projects,
 * products and assets are lazy many-to-many lists, each in its own join table. Scheduled audits
 * are collected in auditSchedules through addAuditSchedules, which skips null and duplicates. The
 * named query auditPlanEntryWithEntry returns, oldest first by creation time, the entries whose
 * auditEntries contain a given audit entry and whose deletion flag is null or equals the given
 * value.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry;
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
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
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
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;

/**
 * An entry of an audit plan: the type of audit planned and the audit entries it covers.
 */
@Entity
@NamedQuery(name = "governance.auditPlanEntryWithEntry", query = "SELECT p FROM GOVERNANCE_AuditPlanEntry p WHERE :auditEntry MEMBER OF p.auditEntries AND (p.objdeleted IS NULL OR p.objdeleted = :objdeleted) ORDER BY p.objcreation")
public class GOVERNANCE_AuditPlanEntry extends com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow implements IGOVERNANCE_AuditPlanEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * Settable through the interface with a cast to the entity class; audits keep their own
	 * auditType, and nothing here keeps the two in step.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType auditType;

	/**
	 * A single metric assignment, distinct from the auditMetricAssignment list further down;
	 * getAggrNodeId reads only this one.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	/**
	 * The definition has no list of entries, so this field is the direct link from entry to
	 * definition.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditPlanDefinition auditDefinition;

	/**
	 * Each scope list starts empty through its initializer, whatever initDefaults is, and its
	 * getter returns the live list, so edits to it are what the join table stores on flush.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditEcoSystems")
	private List<GOVERNANCE_EcoSystem> auditEcoSystems = new ArrayList<>();

	/**
	 * GOVERNANCE_Audit has its own auditLead field; nothing here copies this one into it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment auditLead;

	/**
	 * Holds audits, not schedule events; each audit's forPlanEntry is a separate column, so adding
	 * an audit here does not set its forPlanEntry, and setting forPlanEntry does not add it here.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditSchedules")
	private List<GOVERNANCE_Audit> auditSchedules = new ArrayList<>();

	/**
	 * Business services of type SERVICE_Service in scope; the audit side holds a single
	 * auditBusinessService of the same type.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditServices")
	private List<SERVICE_Service> auditServices = new ArrayList<>();

	/**
	 * Technical services in scope; GOVERNANCE_Audit holds one auditTechService, and nothing here
	 * picks it from this list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditTechServices")
	private List<SERVICE_TechService> auditTechServices = new ArrayList<>();

	/**
	 * This field, plannedInterval, plannedIntervalEvery and planIntervalDurationDays are stored
	 * values only; no method here computes dates from them.
	 */
	private Date planIntervalStart;

	/**
	 * Stored by constant name, so renaming a DTX_updateinterval constant makes saved rows
	 * unreadable, while reordering is harmless.
	 */
	@Enumerated(EnumType.STRING)
	private DTX_updateinterval plannedInterval;

	/**
	 * Boxed, so null means unset; there is no range check, so zero or a negative count is stored
	 * as given.
	 */
	private Integer plannedIntervalEvery;

	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;

	/**
	 * Declares no fetch type, so the JPA default for many-to-many applies, which is lazy; the
	 * named query tests membership in this list with MEMBER OF.
	 */
	@ManyToMany
	@JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditEntries")
	private List<GOVERNANCE_AuditEntry> auditEntries = new ArrayList<>();

	public GOVERNANCE_AuditPlanEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_AuditPlanEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GOVERNANCE_AuditType getAuditType() {
		return auditType;
	}

	/**
	 * Casts to GOVERNANCE_AuditType; null clears the type and makes getAuditTypeId return null,
	 * while another implementation throws ClassCastException.
	 */
	@Override
	public void setAuditType(IGOVERNANCE_AuditType auditType) {
		this.auditType = (GOVERNANCE_AuditType) auditType;
	}

	@Override
	public List<GOVERNANCE_AuditEntry> getAuditEntries() {
		return auditEntries;
	}

	/**
	 * Replaces the whole list; the join table is rewritten to match on flush, so entries dropped
	 * here stop matching auditPlanEntryWithEntry.
	 */
	@Override
	public void setAuditEntries(List<GOVERNANCE_AuditEntry> auditEntries) {
		this.auditEntries = auditEntries;
	}

	@Override
	public KPI_MetricAssignment getAggrNode() {
		return aggrNode;
	}

	@Override
	public void setAggrNode(IKPI_MetricAssignment aggrNode) {
		this.aggrNode = (KPI_MetricAssignment) aggrNode;
	}

	@Override
	public GOVERNANCE_AuditPlanDefinition getAuditDefinition() {
		return auditDefinition;
	}

	@Override
	public void setAuditDefinition(IGOVERNANCE_AuditPlanDefinition auditDefinition) {
		this.auditDefinition = (GOVERNANCE_AuditPlanDefinition) auditDefinition;
	}

	@Override
	public List<GOVERNANCE_EcoSystem> getAuditEcoSystems() {
		return auditEcoSystems;
	}

	@Override
	public void setAuditEcoSystems(List<GOVERNANCE_EcoSystem> auditEcoSystems) {
		this.auditEcoSystems = auditEcoSystems;
	}

	@Override
	public ORGANIZATION_Assignment getAuditLead() {
		return auditLead;
	}

	@Override
	public void setAuditLead(IORGANIZATION_Assignment auditLead) {
		this.auditLead = (ORGANIZATION_Assignment) auditLead;
	}

	@Override
	public List<GOVERNANCE_Audit> getAuditSchedules() {
		return auditSchedules;
	}

	@Override
	public void setAuditSchedules(List<GOVERNANCE_Audit> auditSchedules) {
		this.auditSchedules = auditSchedules;
	}

	@Override
	public List<SERVICE_Service> getAuditServices() {
		return auditServices;
	}

	@Override
	public void setAuditServices(List<SERVICE_Service> auditServices) {
		this.auditServices = auditServices;
	}

	@Override
	public List<SERVICE_TechService> getAuditTechServices() {
		return auditTechServices;
	}

	@Override
	public void setAuditTechServices(List<SERVICE_TechService> auditTechServices) {
		this.auditTechServices = auditTechServices;
	}

	@Override
	public Date getPlanIntervalStart() {
		return planIntervalStart;
	}

	/**
	 * Stores the Date reference itself, so later changes to that Date object also change this
	 * field.
	 */
	@Override
	public void setPlanIntervalStart(Date planIntervalStart) {
		this.planIntervalStart = planIntervalStart;
	}

	@Override
	public DTX_updateinterval getPlannedInterval() {
		return plannedInterval;
	}

	@Override
	public void setPlannedInterval(DTX_updateinterval plannedInterval) {
		this.plannedInterval = plannedInterval;
	}

	@Override
	public Integer getPlannedIntervalEvery() {
		return plannedIntervalEvery;
	}

	@Override
	public void setPlannedIntervalEvery(Integer plannedIntervalEvery) {
		this.plannedIntervalEvery = plannedIntervalEvery;
	}

	@Override
	public BASE_BackgroundStyle getStyleBackgroundStyle() {
		return styleBackgroundStyle;
	}

	@Override
	public void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle) {
		this.styleBackgroundStyle = styleBackgroundStyle;
	}

	@Override
	public String getAggrNodeId() {
		return aggrNode != null ? aggrNode.getId() : null;
	}

	/**
	 * Text identifier set by callers; nothing here numbers entries or checks for duplicates.
	 */
	private String currentnumber;

	@Override
	public String getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(String currentnumber) {
		this.currentnumber = currentnumber;
	}

	/**
	 * Nullable day count stored as given; zero and negative values are not rejected.
	 */
	private Integer planIntervalDurationDays;

	@Override
	public Integer getPlanIntervalDurationDays() {
		return planIntervalDurationDays;
	}

	@Override
	public void setPlanIntervalDurationDays(Integer planIntervalDurationDays) {
		this.planIntervalDurationDays = planIntervalDurationDays;
	}

	@Override
	public String getAuditTypeId() {
		return auditType != null ? auditType.getId() : null;
	}

	@Override
	public String getAuditDefinitionId() {
		return auditDefinition != null ? auditDefinition.getId() : null;
	}

	/**
	 * Skips null and any audit already present by equals: with [a1, a2], adding a2 keeps two
	 * elements and adding a3 gives three; a null list throws NullPointerException, so replace it
	 * with an empty list rather than null.
	 */
	@Override
	public void addAuditSchedules(IGOVERNANCE_Audit item) {
		if (item != null && !auditSchedules.contains(item)) {
			auditSchedules.add((GOVERNANCE_Audit) item);
		}
	}

	/**
	 * This list and the ones below have getters and setters only, no add methods, so callers edit
	 * the returned live list.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditSuppliers")
	private java.util.List<ROLE_Supplier> auditSuppliers = new java.util.ArrayList<>();

	@Override
	public java.util.List<ROLE_Supplier> getAuditSuppliers() {
		return auditSuppliers;
	}

	@Override
	public void setAuditSuppliers(java.util.List<ROLE_Supplier> auditSuppliers) {
		this.auditSuppliers = auditSuppliers;
	}

	/**
	 * Documents in scope; the audit side holds one auditDocument.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditDocuments")
	private java.util.List<CONTENT_Document> auditDocuments = new java.util.ArrayList<>();

	@Override
	public java.util.List<CONTENT_Document> getAuditDocuments() {
		return auditDocuments;
	}

	@Override
	public void setAuditDocuments(java.util.List<CONTENT_Document> auditDocuments) {
		this.auditDocuments = auditDocuments;
	}

	/**
	 * Business units in scope; GOVERNANCE_Audit has no business-unit link, so this scope stays on
	 * the entry.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditBUs")
	private java.util.List<ORGANIZATION_BusinessUnit> auditBUs = new java.util.ArrayList<>();

	@Override
	public java.util.List<ORGANIZATION_BusinessUnit> getAuditBUs() {
		return auditBUs;
	}

	@Override
	public void setAuditBUs(java.util.List<ORGANIZATION_BusinessUnit> auditBUs) {
		this.auditBUs = auditBUs;
	}

	/**
	 * A list of metric assignments in scope, separate from the single aggrNode above.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditMetricAssignment")
	private java.util.List<KPI_MetricAssignment> auditMetricAssignment = new java.util.ArrayList<>();

	@Override
	public java.util.List<KPI_MetricAssignment> getAuditMetricAssignment() {
		return auditMetricAssignment;
	}

	@Override
	public void setAuditMetricAssignment(java.util.List<KPI_MetricAssignment> auditMetricAssignment) {
		this.auditMetricAssignment = auditMetricAssignment;
	}

	/**
	 * Projects in scope; the audit side holds one auditProject.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditProjects")
	private java.util.List<PROJECT_Project> auditProjects = new java.util.ArrayList<>();

	@Override
	public java.util.List<PROJECT_Project> getAuditProjects() {
		return auditProjects;
	}

	@Override
	public void setAuditProjects(java.util.List<PROJECT_Project> auditProjects) {
		this.auditProjects = auditProjects;
	}

	/**
	 * Its elements are ITEM_Product entities, kept in the join table
	 * GOVERNANCE_AuditPlanEntry_auditArticles.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditArticles")
	private java.util.List<ITEM_Product> auditArticles = new java.util.ArrayList<>();

	@Override
	public java.util.List<ITEM_Product> getAuditArticles() {
		return auditArticles;
	}

	@Override
	public void setAuditArticles(java.util.List<ITEM_Product> auditArticles) {
		this.auditArticles = auditArticles;
	}

	/**
	 * Many assets in scope here, while GOVERNANCE_Audit links a single auditAsset; nothing here
	 * copies between them.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_AuditPlanEntry_auditAssets")
	private java.util.List<ASSET_Asset> auditAssets = new java.util.ArrayList<>();

	@Override
	public java.util.List<ASSET_Asset> getAuditAssets() {
		return auditAssets;
	}

	@Override
	public void setAuditAssets(java.util.List<ASSET_Asset> auditAssets) {
		this.auditAssets = auditAssets;
	}
}
