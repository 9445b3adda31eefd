/*
 * Maps a measure as a workflow-enabled entity. Its scalar fields hold costs with their dates,
 * risk-reduction figures and an effectiveness value. Its links tie it to risk impacts, assets, KPI
 * nodes, services, checklist entries, changes, incidents, tasks, posts and a parent measure. Every
 * to-one link is a lazy many-to-one whose setter takes the facade interface and casts it to the
 * entity class. Every to-many link is a lazy many-to-many list with its own named join table,
 * edited through add/remove helpers that create the list on demand and ignore null and duplicate
 * items. No value is computed here; callers set every figure.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_measure;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import java.util.List;
import java.util.ArrayList;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicelevelagreement.ISERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incident.ISERVICE_Incident;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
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

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A measure against a risk: its planned investment (CapEx) and running (OpEx) costs with their
 * dates, the cost unit and business case they are booked on, and the KPI that tracks its costs.
 */
@Entity
public class RISK_Measure extends BASE_ObjectMLWithWorkflow implements IRISK_Measure {

	/**
	 * Kept fixed so serialized instances stay readable while the class's field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Exact decimal. It stays null until set, because no getter or setter here substitutes a
	 * default.
	 */
	private BigDecimal measureCostsCapEx;

	/**
	 * TIMESTAMP stores both the date and the time of day, not the date alone.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date measureCostsCapExForDate;

	/**
	 * Nullable like the CapEx figure. It is paired with the start date below, not with the CapEx
	 * date.
	 */
	private BigDecimal measureCostsOpEx;

	@Temporal(TemporalType.TIMESTAMP)
	private Date measureCostsOpExFromDate;

	/**
	 * Lazy: the cost unit is fetched on first access, which needs an open persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_CostUnit costUnit;

	/** The case folder is stored along with the measure when it is new (see RISK_PublicService.updateCaseFolder). */
	@ManyToOne(fetch = FetchType.LAZY, cascade = { javax.persistence.CascadeType.PERSIST, javax.persistence.CascadeType.MERGE })
	private CASE_BusinessCase businesscase;

	/**
	 * Lazy link to the KPI metric assignment that carries this measure's costs.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment costKpi;

	/**
	 * Stored as given. No code here relates the P95 and P99 values to each other or to the mean
	 * reduction further down.
	 */
	private BigDecimal measureRiskReductionP95;

	private BigDecimal measureRiskReductionP99;

	/**
	 * JPA requires this constructor. Field initializers run in both constructors, so every list
	 * starts empty rather than null until a setter stores null.
	 */
	public RISK_Measure() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_Measure(boolean initDefaults) {
		// The flag only reaches the base class. The collection fields below are initialised
		// whatever its value.
		super(initDefaults);
	}

	@Override
	public BigDecimal getMeasureCostsCapEx() {
		return measureCostsCapEx;
	}

	@Override
	public void setMeasureCostsCapEx(BigDecimal measureCostsCapEx) {
		this.measureCostsCapEx = measureCostsCapEx;
	}

	@Override
	public Date getMeasureCostsCapExForDate() {
		return measureCostsCapExForDate;
	}

	@Override
	public void setMeasureCostsCapExForDate(Date measureCostsCapExForDate) {
		this.measureCostsCapExForDate = measureCostsCapExForDate;
	}

	@Override
	public BigDecimal getMeasureCostsOpEx() {
		return measureCostsOpEx;
	}

	@Override
	public void setMeasureCostsOpEx(BigDecimal measureCostsOpEx) {
		this.measureCostsOpEx = measureCostsOpEx;
	}

	@Override
	public Date getMeasureCostsOpExFromDate() {
		return measureCostsOpExFromDate;
	}

	@Override
	public void setMeasureCostsOpExFromDate(Date measureCostsOpExFromDate) {
		this.measureCostsOpExFromDate = measureCostsOpExFromDate;
	}

	@Override
	public COSTING_CostUnit getCostUnit() {
		return costUnit;
	}

	@Override
	public void setCostUnit(ICOSTING_CostUnit costUnit) {
		// The cast throws ClassCastException for another ICOSTING_CostUnit implementation and
		// passes null through, which unlinks the cost unit. Every to-one setter in this class
		// follows the same pattern.
		this.costUnit = (COSTING_CostUnit) costUnit;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	/**
	 * Because the mapping cascades MERGE as well as PERSIST, merging this measure also merges the
	 * business case stored here, including a detached one.
	 */
	@Override
	public void setBusinesscase(ICASE_BusinessCase businesscase) {
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public KPI_MetricAssignment getCostKpi() {
		return costKpi;
	}

	@Override
	public void setCostKpi(IKPI_MetricAssignment costKpi) {
		this.costKpi = (KPI_MetricAssignment) costKpi;
	}

	/**
	 * Lazy link to the work package that the measure belongs to.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	@Override
	public String getWorkpackageId() {
		// Returns null when no work package is set, which saves callers a null check.
		return workpackage != null ? workpackage.getId() : null;
	}

	@Override
	public BigDecimal getMeasureRiskReductionP95() {
		return measureRiskReductionP95;
	}

	@Override
	public void setMeasureRiskReductionP95(BigDecimal measureRiskReductionP95) {
		this.measureRiskReductionP95 = measureRiskReductionP95;
	}

	@Override
	public BigDecimal getMeasureRiskReductionP99() {
		return measureRiskReductionP99;
	}

	@Override
	public void setMeasureRiskReductionP99(BigDecimal measureRiskReductionP99) {
		this.measureRiskReductionP99 = measureRiskReductionP99;
	}

	/**
	 * This join table is separate from the one behind RISK_RiskImpact.riskMeasures. Each side owns
	 * its own mapping, so a link added here does not appear in the impact's list, and a link added
	 * there does not appear here.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_affectedRiskImpacts")
	private List<RISK_RiskImpact> affectedRiskImpacts = new ArrayList<>();

	/**
	 * Returns the live list, not a copy. Changes made through it are what gets persisted.
	 */
	@Override
	public List<RISK_RiskImpact> getAffectedRiskImpacts() {
		return affectedRiskImpacts;
	}

	@Override
	public void setAffectedRiskImpacts(List<RISK_RiskImpact> affectedRiskImpacts) {
		// Stores the caller's list itself, and null is accepted. The add helper below then
		// recreates an empty list.
		this.affectedRiskImpacts = affectedRiskImpacts;
	}

	@Override
	public void addAffectedRiskImpacts(IRISK_RiskImpact item) {
		// Needed because the setter can leave the field null.
		if (affectedRiskImpacts == null) {
			affectedRiskImpacts = new ArrayList<>();
		}
		// contains uses the entity's equals method. For example, adding impact A twice leaves a
		// list of size 1, and adding null changes nothing.
		if (item != null && !affectedRiskImpacts.contains(item)) {
			// Throws ClassCastException when the argument is not a RISK_RiskImpact.
			affectedRiskImpacts.add((RISK_RiskImpact) item);
		}
	}

	@Override
	public void removeAffectedRiskImpacts(IRISK_RiskImpact item) {
		// Does nothing on a null list. List.remove drops only the first equal element and returns
		// quietly when the element is absent.
		if (affectedRiskImpacts != null) {
			affectedRiskImpacts.remove(item);
		}
	}

	/**
	 * The same rules apply as for the risk-impact list: the list is created on demand, null and
	 * duplicate assets are skipped, and removal is tolerant of a null list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_affectedAssets")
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
		if (affectedAssets == null) {
			affectedAssets = new ArrayList<>();
		}
		// For example, with the list [X], adding X again is skipped and adding Y gives [X, Y].
		if (item != null && !affectedAssets.contains(item)) {
			affectedAssets.add((ASSET_Asset) item);
		}
	}

	@Override
	public void removeAffectedAssets(IASSET_Asset item) {
		if (affectedAssets != null) {
			affectedAssets.remove(item);
		}
	}

	/**
	 * Despite the field name, this list holds KPI metric assignments, persisted in their own join
	 * table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_affectedNodes")
	private List<KPI_MetricAssignment> affectedNodes = new ArrayList<>();

	@Override
	public List<KPI_MetricAssignment> getAffectedNodes() {
		return affectedNodes;
	}

	@Override
	public void setAffectedNodes(List<KPI_MetricAssignment> affectedNodes) {
		this.affectedNodes = affectedNodes;
	}

	@Override
	public void addAffectedNodes(IKPI_MetricAssignment item) {
		if (affectedNodes == null) {
			affectedNodes = new ArrayList<>();
		}
		if (item != null && !affectedNodes.contains(item)) {
			// Throws ClassCastException for any IKPI_MetricAssignment that is not a
			// KPI_MetricAssignment.
			affectedNodes.add((KPI_MetricAssignment) item);
		}
	}

	@Override
	public void removeAffectedNodes(IKPI_MetricAssignment item) {
		if (affectedNodes != null) {
			affectedNodes.remove(item);
		}
	}

	/**
	 * Business services affected by the measure, kept in the same way as the other lists.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_affectedServices")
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
		if (affectedServices == null) {
			affectedServices = new ArrayList<>();
		}
		if (item != null && !affectedServices.contains(item)) {
			affectedServices.add((SERVICE_Service) item);
		}
	}

	@Override
	public void removeAffectedServices(ISERVICE_Service item) {
		if (affectedServices != null) {
			affectedServices.remove(item);
		}
	}

	/**
	 * A single lazy link, so a measure references at most one SLA.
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
	 * Technical services, kept separate from the business services list above in their own join
	 * table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_affectedTechServices")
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
		if (affectedTechServices == null) {
			affectedTechServices = new ArrayList<>();
		}
		if (item != null && !affectedTechServices.contains(item)) {
			affectedTechServices.add((SERVICE_TechService) item);
		}
	}

	@Override
	public void removeAffectedTechServices(ISERVICE_TechService item) {
		if (affectedTechServices != null) {
			affectedTechServices.remove(item);
		}
	}

	/**
	 * Lazy link to the organisational assignment that is responsible for the measure.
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
	 * Checklist entries linked to the measure. Duplicates are blocked only through the add helper,
	 * not through the live list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_checklistItems")
	private List<TASK_ChecklistEntry> checklistItems = new ArrayList<>();

	@Override
	public List<TASK_ChecklistEntry> getChecklistItems() {
		return checklistItems;
	}

	@Override
	public void setChecklistItems(List<TASK_ChecklistEntry> checklistItems) {
		this.checklistItems = checklistItems;
	}

	@Override
	public void addChecklistItems(ITASK_ChecklistEntry item) {
		if (checklistItems == null) {
			checklistItems = new ArrayList<>();
		}
		if (item != null && !checklistItems.contains(item)) {
			checklistItems.add((TASK_ChecklistEntry) item);
		}
	}

	@Override
	public void removeChecklistItems(ITASK_ChecklistEntry item) {
		if (checklistItems != null) {
			checklistItems.remove(item);
		}
	}

	/**
	 * Follow-up changes. The explicit join table name keeps the schema fixed even if the field is
	 * renamed.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_followUpChanges")
	private List<SERVICE_Rfc> followUpChanges = new ArrayList<>();

	@Override
	public List<SERVICE_Rfc> getFollowUpChanges() {
		return followUpChanges;
	}

	@Override
	public void setFollowUpChanges(List<SERVICE_Rfc> followUpChanges) {
		this.followUpChanges = followUpChanges;
	}

	@Override
	public void addFollowUpChanges(ISERVICE_Rfc item) {
		if (followUpChanges == null) {
			followUpChanges = new ArrayList<>();
		}
		if (item != null && !followUpChanges.contains(item)) {
			followUpChanges.add((SERVICE_Rfc) item);
		}
	}

	@Override
	public void removeFollowUpChanges(ISERVICE_Rfc item) {
		if (followUpChanges != null) {
			followUpChanges.remove(item);
		}
	}

	/**
	 * Follow-up incidents, with their own join table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_followUpIncidents")
	private List<SERVICE_Incident> followUpIncidents = new ArrayList<>();

	@Override
	public List<SERVICE_Incident> getFollowUpIncidents() {
		return followUpIncidents;
	}

	@Override
	public void setFollowUpIncidents(List<SERVICE_Incident> followUpIncidents) {
		this.followUpIncidents = followUpIncidents;
	}

	@Override
	public void addFollowUpIncidents(ISERVICE_Incident item) {
		if (followUpIncidents == null) {
			followUpIncidents = new ArrayList<>();
		}
		if (item != null && !followUpIncidents.contains(item)) {
			followUpIncidents.add((SERVICE_Incident) item);
		}
	}

	@Override
	public void removeFollowUpIncidents(ISERVICE_Incident item) {
		if (followUpIncidents != null) {
			followUpIncidents.remove(item);
		}
	}

	/**
	 * The join table name is written in lower case here and must match the existing table name
	 * exactly.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_followuptasks")
	private List<TASK_Task> followuptasks = new ArrayList<>();

	@Override
	public List<TASK_Task> getFollowuptasks() {
		return followuptasks;
	}

	@Override
	public void setFollowuptasks(List<TASK_Task> followuptasks) {
		this.followuptasks = followuptasks;
	}

	@Override
	public void addFollowuptasks(ITASK_Task item) {
		if (followuptasks == null) {
			followuptasks = new ArrayList<>();
		}
		if (item != null && !followuptasks.contains(item)) {
			// Throws ClassCastException for any ITASK_Task that is not a TASK_Task.
			followuptasks.add((TASK_Task) item);
		}
	}

	@Override
	public void removeFollowuptasks(ITASK_Task item) {
		if (followuptasks != null) {
			followuptasks.remove(item);
		}
	}

	/**
	 * An Integer wrapper, so an unset value stays null instead of defaulting to 0.
	 */
	private Integer measureEffectiveness;

	@Override
	public Integer getMeasureEffectiveness() {
		return measureEffectiveness;
	}

	@Override
	public void setMeasureEffectiveness(Integer measureEffectiveness) {
		this.measureEffectiveness = measureEffectiveness;
	}

	/**
	 * Completes the P95 and P99 reduction figures above. It is also stored as given, with nothing
	 * here keeping the three consistent.
	 */
	private BigDecimal measureRiskReductionMean;

	@Override
	public BigDecimal getMeasureRiskReductionMean() {
		return measureRiskReductionMean;
	}

	@Override
	public void setMeasureRiskReductionMean(BigDecimal measureRiskReductionMean) {
		this.measureRiskReductionMean = measureRiskReductionMean;
	}

	/**
	 * Refers to another measure of the same type, so measures can be nested. Each level of the
	 * parent chain is loaded lazily, one fetch per access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_Measure parent;

	@Override
	public RISK_Measure getParent() {
		return parent;
	}

	@Override
	public void setParent(IRISK_Measure parent) {
		// Throws ClassCastException for any IRISK_Measure implementation other than this class.
		// Null detaches the measure from its parent.
		this.parent = (RISK_Measure) parent;
	}

	/**
	 * Lazy link to a priority entity from the services module.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Priority prio;

	@Override
	public SERVICE_Priority getPrio() {
		return prio;
	}

	@Override
	public void setPrio(ISERVICE_Priority prio) {
		this.prio = (SERVICE_Priority) prio;
	}

	/**
	 * Lazy link to a severity entity from the services module.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Severity severity;

	@Override
	public SERVICE_Severity getSeverity() {
		return severity;
	}

	@Override
	public void setSeverity(ISERVICE_Severity severity) {
		this.severity = (SERVICE_Severity) severity;
	}

	/**
	 * Posts related to the measure, with their own join table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Measure_relatedPosts")
	private List<CONTENT_Post> relatedPosts = new ArrayList<>();

	@Override
	public List<CONTENT_Post> getRelatedPosts() {
		return relatedPosts;
	}

	@Override
	public void setRelatedPosts(List<CONTENT_Post> relatedPosts) {
		this.relatedPosts = relatedPosts;
	}

	@Override
	public void addRelatedPosts(ICONTENT_Post item) {
		if (relatedPosts == null) {
			relatedPosts = new ArrayList<>();
		}
		if (item != null && !relatedPosts.contains(item)) {
			// Throws ClassCastException when the argument is not a CONTENT_Post.
			relatedPosts.add((CONTENT_Post) item);
		}
	}

	@Override
	public void removeRelatedPosts(ICONTENT_Post item) {
		if (relatedPosts != null) {
			// Does nothing when the list is null or the post is not in it.
			relatedPosts.remove(item);
		}
	}
}
