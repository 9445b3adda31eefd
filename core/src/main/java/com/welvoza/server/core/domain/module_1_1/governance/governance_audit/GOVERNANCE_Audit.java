/*
 * Persists one audit as a JPA entity linked to the plan entry and definition it came from and to
 * what it examines: an asset, services, a supplier, a document, a project or an ecosystem. Single
 * links are lazy many-to-one fields; many of their setters take a facade interface and cast it,
 * and the id getters return null for an empty link. Collections are lazy many-to-many lists with
 * their own join tables, grown by add methods that skip null and duplicates. The named query due
 * lists audits by planned start, keeping rows whose deletion flag, client domain, state group and
 * planned start are each null or pass the test against their parameter.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_audit;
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
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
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
import javax.persistence.NamedQuery;
import java.util.ArrayList;

/**
 * An audit of a given type.
 */
@Entity
@NamedQuery(name = "governance_Audit.due", query = "SELECT a FROM GOVERNANCE_Audit a WHERE (a.objdeleted IS NULL OR a.objdeleted = :objdeleted) AND (a.secclientdomain IS NULL OR a.secclientdomain = :currentClientDomain) AND (a.currentstategroup IS NULL OR a.currentstategroup NOT IN :excludeStateGroupsList) AND (a.startdateplan IS NULL OR a.startdateplan <= :timeRangeUntil) ORDER BY a.startdateplan")
public class GOVERNANCE_Audit extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_Audit {

	/**
	 * Fixed version id; Java serialization rejects a stream whose id differs, so change it only
	 * when an old serialized form must no longer be read.
	 */
	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditType auditType;

	public GOVERNANCE_Audit() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Audit(boolean initDefaults) {
		// The list fields below are created by their initializers whatever initDefaults is, so
		// even an empty example instance carries empty lists, not null ones.
		super(initDefaults);
	}

	@Override
	public GOVERNANCE_AuditType getAuditType() {
		return auditType;
	}

	/**
	 * Unlike most setters here, this one takes the entity class itself, so no cast is needed; null
	 * clears the type and makes getAuditTypeId return null.
	 */
	@Override
	public void setAuditType(GOVERNANCE_AuditType auditType) {
		this.auditType = auditType;
	}
	/**
	 * Points at GOVERNANCE_AuditPlanDefinition, not GOVERNANCE_AuditDefinition, and
	 * setAuditDefinition takes that entity class directly.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditPlanDefinition auditDefinition;

	/**
	 * Filled by addAuditPollResponses; the named join table holds one row per link, and because
	 * the mapping is many-to-many, the same response may also be linked from other audits.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Audit_auditPollResponses")
	private List<POLL_Response> auditPollResponses = new ArrayList<>();

	/**
	 * Back link to a plan entry; it is a separate column from that entry's auditSchedules join
	 * table, so setting one side does not update the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_AuditPlanEntry forPlanEntry;

	/**
	 * A single metric assignment; GOVERNANCE_AuditPlanEntry has its own aggrNode of the same type,
	 * and nothing here copies one into the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_EcoSystem auditEcoSystem;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment auditLead;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier auditSupplier;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_TechService auditTechService;

	/**
	 * Stored as text and only set from outside; nothing here generates or checks it.
	 */
	private String currentnumber;

	/**
	 * addFindings requires this list to be non-null, so set an empty list rather than null.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Audit_findings")
	private List<GOVERNANCE_Finding> findings = new ArrayList<>();

	/**
	 * Only a getter and setter exist for this list, so callers add to the returned list directly;
	 * it is the live field, not a copy.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Audit_followuptasks")
	private List<TASK_Task> followuptasks = new ArrayList<>();

	/**
	 * Unlike the other lists, this one has both an add and a remove method.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Audit_measures")
	private List<RISK_Measure> measures = new ArrayList<>();

	@Override
	public GOVERNANCE_AuditPlanDefinition getAuditDefinition() {
		return auditDefinition;
	}

	@Override
	public void setAuditDefinition(GOVERNANCE_AuditPlanDefinition auditDefinition) {
		this.auditDefinition = auditDefinition;
	}

	/**
	 * Calls getId on the linked entity only when one is set; with no link the result is null
	 * rather than an exception.
	 */
	@Override
	public String getAuditDefinitionId() {
		return auditDefinition != null ? auditDefinition.getId() : null;
	}

	@Override
	public List<POLL_Response> getAuditPollResponses() {
		return auditPollResponses;
	}

	@Override
	public void setAuditPollResponses(List<POLL_Response> auditPollResponses) {
		this.auditPollResponses = auditPollResponses;
	}

	@Override
	public GOVERNANCE_AuditPlanEntry getForPlanEntry() {
		return forPlanEntry;
	}

	/**
	 * Takes the interface but stores the entity class: an implementation other than
	 * GOVERNANCE_AuditPlanEntry throws ClassCastException, while null passes the cast and clears
	 * the link.
	 */
	@Override
	public void setForPlanEntry(IGOVERNANCE_AuditPlanEntry forPlanEntry) {
		this.forPlanEntry = (GOVERNANCE_AuditPlanEntry) forPlanEntry;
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
	public GOVERNANCE_EcoSystem getAuditEcoSystem() {
		return auditEcoSystem;
	}

	@Override
	public void setAuditEcoSystem(IGOVERNANCE_EcoSystem auditEcoSystem) {
		this.auditEcoSystem = (GOVERNANCE_EcoSystem) auditEcoSystem;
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
	public ROLE_Supplier getAuditSupplier() {
		return auditSupplier;
	}

	@Override
	public void setAuditSupplier(IROLE_Supplier auditSupplier) {
		this.auditSupplier = (ROLE_Supplier) auditSupplier;
	}

	@Override
	public SERVICE_TechService getAuditTechService() {
		return auditTechService;
	}

	@Override
	public void setAuditTechService(ISERVICE_TechService auditTechService) {
		this.auditTechService = (SERVICE_TechService) auditTechService;
	}

	@Override
	public String getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(String currentnumber) {
		this.currentnumber = currentnumber;
	}

	@Override
	public List<GOVERNANCE_Finding> getFindings() {
		return findings;
	}

	@Override
	public void setFindings(List<GOVERNANCE_Finding> findings) {
		this.findings = findings;
	}

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	@Override
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}

	@Override
	public List<RISK_Measure> getMeasures() {
		return measures;
	}

	@Override
	public void setMeasures(List<RISK_Measure> measures) {
		this.measures = measures;
	}

	@Override
	public String getAggrNodeId() {
		return aggrNode != null ? aggrNode.getId() : null;
	}

	@Override
	public void addMeasures(IRISK_Measure item) {
		// Creates the list when setMeasures(null) left none, unlike the other add methods, which
		// require a non-null list.
		if (measures == null) {
			measures = new ArrayList<>();
		}
		// Skips null and any item already present by equals: with measures [m1, m2], adding m2
		// leaves two elements and adding m3 makes three; a non-RISK_Measure implementation fails
		// the cast.
		if (item != null && !measures.contains(item)) {
			measures.add((RISK_Measure) item);
		}
	}

	/**
	 * Removes the first element equal to item; an item not in the list leaves it unchanged, as
	 * does a null list.
	 */
	@Override
	public void removeMeasures(IRISK_Measure item) {
		if (measures != null) {
			measures.remove(item);
		}
	}

	/**
	 * The plan entry keeps a list of assets, while this audit holds a single one.
	 */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private ASSET_Asset auditAsset;

	@Override
	public ASSET_Asset getAuditAsset() {
		return auditAsset;
	}

	@Override
	public void setAuditAsset(IASSET_Asset auditAsset) {
		this.auditAsset = (ASSET_Asset) auditAsset;
	}

	@Override
	public String getAuditAssetId() {
		return auditAsset != null ? auditAsset.getId() : null;
	}

	/**
	 * A single business service, while the plan entry covers many through auditServices; an audit
	 * names at most one.
	 */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private SERVICE_Service auditBusinessService;

	@Override
	public SERVICE_Service getAuditBusinessService() {
		return auditBusinessService;
	}

	@Override
	public void setAuditBusinessService(ISERVICE_Service auditBusinessService) {
		this.auditBusinessService = (SERVICE_Service) auditBusinessService;
	}

	@Override
	public String getAuditBusinessServiceId() {
		return auditBusinessService != null ? auditBusinessService.getId() : null;
	}

	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private CONTENT_Document auditDocument;

	@Override
	public CONTENT_Document getAuditDocument() {
		return auditDocument;
	}

	@Override
	public void setAuditDocument(ICONTENT_Document auditDocument) {
		this.auditDocument = (CONTENT_Document) auditDocument;
	}

	@Override
	public String getAuditDocumentId() {
		return auditDocument != null ? auditDocument.getId() : null;
	}

	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private PROJECT_Project auditProject;

	@Override
	public PROJECT_Project getAuditProject() {
		return auditProject;
	}

	@Override
	public void setAuditProject(IPROJECT_Project auditProject) {
		this.auditProject = (PROJECT_Project) auditProject;
	}

	@Override
	public String getAuditProjectId() {
		return auditProject != null ? auditProject.getId() : null;
	}

	@Override
	public String getAuditEcoSystemId() {
		return auditEcoSystem != null ? auditEcoSystem.getId() : null;
	}

	@Override
	public String getAuditSupplierId() {
		return auditSupplier != null ? auditSupplier.getId() : null;
	}

	@Override
	public String getAuditTechServiceId() {
		return auditTechService != null ? auditTechService.getId() : null;
	}

	@Override
	public String getAuditTypeId() {
		return auditType != null ? auditType.getId() : null;
	}

	/**
	 * Participants use the same assignment type as auditLead but are stored in their own join
	 * table; setting the lead does not add it here.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_Audit_auditParticipants")
	private java.util.List<ORGANIZATION_Assignment> auditParticipants = new java.util.ArrayList<>();

	@Override
	public java.util.List<ORGANIZATION_Assignment> getAuditParticipants() {
		return auditParticipants;
	}

	@Override
	public void setAuditParticipants(java.util.List<ORGANIZATION_Assignment> auditParticipants) {
		this.auditParticipants = auditParticipants;
	}

	/**
	 * Requires a non-null list, so after setAuditParticipants(null) it throws
	 * NullPointerException; null and duplicate items are skipped.
	 */
	@Override
	public void addAuditParticipants(IORGANIZATION_Assignment item) {
		if (item != null && !auditParticipants.contains(item)) {
			auditParticipants.add((ORGANIZATION_Assignment) item);
		}
	}

	/**
	 * Schedule events of this audit, distinct from the plan entry's auditSchedules list, which
	 * holds audits rather than events.
	 */
	@javax.persistence.ManyToMany(fetch = javax.persistence.FetchType.LAZY)
	@javax.persistence.JoinTable(name = "GOVERNANCE_Audit_auditSchedule")
	private java.util.List<SCHEDULE_Event> auditSchedule = new java.util.ArrayList<>();

	@Override
	public java.util.List<SCHEDULE_Event> getAuditSchedule() {
		return auditSchedule;
	}

	@Override
	public void setAuditSchedule(java.util.List<SCHEDULE_Event> auditSchedule) {
		this.auditSchedule = auditSchedule;
	}

	@Override
	public void addAuditSchedule(ISCHEDULE_Event item) {
		if (item != null && !auditSchedule.contains(item)) {
			auditSchedule.add((SCHEDULE_Event) item);
		}
	}

	@Override
	public void addAuditPollResponses(IPOLL_Response item) {
		if (item != null && !auditPollResponses.contains(item)) {
			auditPollResponses.add((POLL_Response) item);
		}
	}

	/**
	 * Changes only this audit's findings list; it does not link the finding back or touch
	 * followuptasks or measures.
	 */
	@Override
	public void addFindings(IGOVERNANCE_Finding item) {
		if (item != null && !findings.contains(item)) {
			findings.add((GOVERNANCE_Finding) item);
		}
	}
}
