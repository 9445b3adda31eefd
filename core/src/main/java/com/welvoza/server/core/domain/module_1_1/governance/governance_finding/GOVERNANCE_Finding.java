/*
 * A persisted audit finding with workflow state. It links the audit it came from, its severity,
 * priority and result class, and the tasks, change requests, measures, features, exposures,
 * checklist items and poll responses tied to it. The eight named JPQL queries above the class
 * navigate these links, so renaming findingSource, resultingMeasures, affectedfeatures or
 * findingExposures breaks them. Every query keeps rows whose objdeleted is null or equals
 * :objdeleted, and six of them sort newest first. Five of them also keep rows whose client domain
 * is null or equals :currentClientDomain, while governance.findingsForRiskItem requires an exact
 * domain match. governance.findings additionally drops rows whose current state group is in
 * :excludeStateGroupsList. Setters take interface types and cast them to the concrete entities,
 * and the add methods grow the lists in place.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_finding;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;

import javax.persistence.Entity;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.domain.module_1_1.governance.governance_findingresult.GOVERNANCE_FindingResult;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_findingresult.IGOVERNANCE_FindingResult;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.domain.module_3_1.services.service_priority.SERVICE_Priority;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import javax.persistence.Lob;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import javax.persistence.NamedQuery;
import java.util.ArrayList;

/**
 * A finding of an audit, with the tasks that follow it up.
 */
@Entity
@javax.persistence.NamedQuery(name = "governance.findingsForTechService", query = "SELECT x FROM GOVERNANCE_Finding x WHERE x.findingSource.auditTechService = :techService AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objcreation DESC")
@javax.persistence.NamedQuery(name = "governance.findingsForService", query = "SELECT x FROM GOVERNANCE_Finding x WHERE x.findingSource.auditBusinessService = :service AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objcreation DESC")
@javax.persistence.NamedQuery(name = "governance.findingsForRiskItem", query = "SELECT DISTINCT f FROM GOVERNANCE_Finding f JOIN f.resultingMeasures m, RISK_RiskImpact i WHERE i = :riskImpact AND m MEMBER OF i.riskMeasures AND (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) AND f.secclientdomain = :currentClientDomain")
@javax.persistence.NamedQuery(name = "governance.findingsForMeasure", query = "SELECT f FROM GOVERNANCE_Finding f WHERE :measure MEMBER OF f.resultingMeasures AND (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) AND (f.secclientdomain IS NULL OR f.secclientdomain = :currentClientDomain)")
@NamedQuery(name = "governance.findings", query = "SELECT f FROM GOVERNANCE_Finding f WHERE (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) AND (f.secclientdomain IS NULL OR f.secclientdomain = :currentClientDomain) AND (f.currentstategroup IS NULL OR f.currentstategroup NOT IN :excludeStateGroupsList) ORDER BY f.objcreation DESC")
@NamedQuery(name = "governance.findingsForFeatures", query = "SELECT f FROM GOVERNANCE_Finding f WHERE :forfeature MEMBER OF f.affectedfeatures AND (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) AND (f.secclientdomain IS NULL OR f.secclientdomain = :currentClientDomain) ORDER BY f.objcreation DESC")
@NamedQuery(name = "governance.findingsForEcoSystem", query = "SELECT f FROM GOVERNANCE_Finding f WHERE f.findingSource.auditEcoSystem = :ecoSystem AND (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) AND (f.secclientdomain IS NULL OR f.secclientdomain = :currentClientDomain) ORDER BY f.objcreation DESC")
@NamedQuery(name = "governance.findingsForExposure", query = "SELECT f FROM GOVERNANCE_Finding f WHERE :exposure MEMBER OF f.findingExposures AND (f.objdeleted IS NULL OR f.objdeleted = :objdeleted) AND (f.secclientdomain IS NULL OR f.secclientdomain = :currentClientDomain) ORDER BY f.objcreation DESC")
public class GOVERNANCE_Finding extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_Finding {

	private static final long serialVersionUID = 1L;

	// Follow-up tasks, stored in the join table named here. addFollowuptasks appends to the list,
	// and setFollowuptasks replaces it whole.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_followuptasks")
	private List<TASK_Task> followuptasks = new ArrayList<>();

	// governance.findingsForFeatures matches against this list with MEMBER OF. It starts as an
	// empty list, and addAffectedfeatures relies on that.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_affectedfeatures")
	private List<SERVICE_SoftwareFeature> affectedfeatures = new ArrayList<>();

	// Optional KPI metric assignment. getAggrNodeId exposes only its id.
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	// The assignee. reporterAss points to the same entity type but holds the reporter, so the two
	// links are kept separate.
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignedToAssignment;

	// Checklist entries tied to the finding. addChecklistItems adds each entry once.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_checklistItems")
	private List<TASK_ChecklistEntry> checklistItems = new ArrayList<>();

	// governance.findingsForExposure matches against this list with MEMBER OF.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_findingExposures")
	private List<GOVERNANCE_Exposure> findingExposures = new ArrayList<>();

	// The result class carries a default priority and a default severity. This finding keeps its
	// own prio and severity fields next to it.
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_FindingResult findingResult;

	// The audit the finding came from. Three queries navigate through this link to the audit's eco
	// system, business service or tech service. A JPQL path is an inner join, so a finding without
	// a source appears in none of those three results.
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Audit findingSource;

	// Poll response entries the finding was drawn from. The getter hands out this same list, typed
	// by interface.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_findingSourceResponses")
	private List<POLL_ResponseEntry> findingSourceResponses = new ArrayList<>();

	// Link from a finding to its parent finding of the same type; null for a finding without a
	// parent.
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Finding parentFinding;

	// The priority of this finding itself, separate from the default priority on findingResult.
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Priority prio;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Severity severity;

	// An Integer, so null can stand for "no progress recorded" apart from 0. No range is enforced
	// in this class.
	private Integer progress;

	// Large-object column. getRecommendation and getRecommendation_de both read it, and both
	// setters overwrite it.
	@Lob
	private String recommendation;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment reporterAss;

	// Change requests raised from this finding. addResultingChanges adds each one once.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_resultingChanges")
	private List<SERVICE_Rfc> resultingChanges = new ArrayList<>();

	// governance.findingsForMeasure reads this list with MEMBER OF. governance.findingsForRiskItem
	// joins these measures against the risk impact's riskMeasures and uses DISTINCT, so a finding
	// that shares several measures with one impact comes back once.
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_resultingMeasures")
	private List<RISK_Measure> resultingMeasures = new ArrayList<>();

	// Stored by constant name. Renaming a BASE_BackgroundStyle constant leaves stored values that
	// no longer match, while reordering the constants changes nothing.
	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;

	public GOVERNANCE_Finding() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Finding(boolean initDefaults) {
		// Field initialisers run after super(), so even the empty instance made with false gets
		// the empty lists declared above.
		super(initDefaults);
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
	public void addFollowuptasks(TASK_Task task) {
		// Recreates the list if a caller set it to null, then appends the task as given. There is
		// no null or duplicate check, so adding the same task twice stores it twice.
		if (followuptasks == null) {
			followuptasks = new java.util.ArrayList<>();
		}
		followuptasks.add(task);
	}

	@Override
	public List<SERVICE_SoftwareFeature> getAffectedfeatures() {
		return affectedfeatures;
	}

	@Override
	public void setAffectedfeatures(List<SERVICE_SoftwareFeature> affectedfeatures) {
		this.affectedfeatures = affectedfeatures;
	}

	@Override
	public KPI_MetricAssignment getAggrNode() {
		return aggrNode;
	}

	@Override
	public void setAggrNode(IKPI_MetricAssignment aggrNode) {
		// As in the other setters that take an interface type, an implementation other than
		// KPI_MetricAssignment throws ClassCastException. Null passes the cast and clears the
		// link.
		this.aggrNode = (KPI_MetricAssignment) aggrNode;
	}

	@Override
	public ORGANIZATION_Assignment getAssignedToAssignment() {
		return assignedToAssignment;
	}

	@Override
	public void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment) {
		this.assignedToAssignment = (ORGANIZATION_Assignment) assignedToAssignment;
	}

	@Override
	public List<TASK_ChecklistEntry> getChecklistItems() {
		return checklistItems;
	}

	@Override
	public void setChecklistItems(List<TASK_ChecklistEntry> checklistItems) {
		this.checklistItems = checklistItems;
	}

	@Override
	public List<GOVERNANCE_Exposure> getFindingExposures() {
		return findingExposures;
	}

	@Override
	public void setFindingExposures(List<GOVERNANCE_Exposure> findingExposures) {
		this.findingExposures = findingExposures;
	}

	@Override
	public GOVERNANCE_FindingResult getFindingResult() {
		return findingResult;
	}

	@Override
	public void setFindingResult(IGOVERNANCE_FindingResult findingResult) {
		this.findingResult = (GOVERNANCE_FindingResult) findingResult;
	}

	@Override
	public GOVERNANCE_Audit getFindingSource() {
		return findingSource;
	}

	@Override
	public void setFindingSource(IGOVERNANCE_Audit findingSource) {
		this.findingSource = (GOVERNANCE_Audit) findingSource;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<IPOLL_ResponseEntry> getFindingSourceResponses() {
		// Returns the stored list itself through a raw cast, not a copy. Changes made through the
		// returned list change the entity's collection.
		return (List) findingSourceResponses;
	}

	@Override
	public void setFindingSourceResponses(List<POLL_ResponseEntry> findingSourceResponses) {
		this.findingSourceResponses = findingSourceResponses;
	}

	@Override
	public GOVERNANCE_Finding getParentFinding() {
		return parentFinding;
	}

	@Override
	public void setParentFinding(IGOVERNANCE_Finding parentFinding) {
		this.parentFinding = (GOVERNANCE_Finding) parentFinding;
	}

	@Override
	public SERVICE_Priority getPrio() {
		return prio;
	}

	@Override
	public void setPrio(ISERVICE_Priority prio) {
		this.prio = (SERVICE_Priority) prio;
	}

	@Override
	public SERVICE_Severity getSeverity() {
		return severity;
	}

	@Override
	public void setSeverity(ISERVICE_Severity severity) {
		this.severity = (SERVICE_Severity) severity;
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
	public String getRecommendation() {
		return recommendation;
	}

	@Override
	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}

	@Override
	public ORGANIZATION_Assignment getReporterAss() {
		return reporterAss;
	}

	@Override
	public void setReporterAss(IORGANIZATION_Assignment reporterAss) {
		this.reporterAss = (ORGANIZATION_Assignment) reporterAss;
	}

	@Override
	public List<SERVICE_Rfc> getResultingChanges() {
		return resultingChanges;
	}

	@Override
	public void setResultingChanges(List<SERVICE_Rfc> resultingChanges) {
		this.resultingChanges = resultingChanges;
	}

	@Override
	public List<RISK_Measure> getResultingMeasures() {
		return resultingMeasures;
	}

	@Override
	public void setResultingMeasures(List<RISK_Measure> resultingMeasures) {
		this.resultingMeasures = resultingMeasures;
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
		// Null when no aggregation node is set, otherwise that node's id.
		return aggrNode != null ? aggrNode.getId() : null;
	}

	@Override
	public void addResultingMeasures(IRISK_Measure item) {
		// Recreates the list if it was set to null, then skips null items and items already
		// present by equals. Adding measure M twice leaves one entry.
		if (resultingMeasures == null) {
			resultingMeasures = new ArrayList<>();
		}
		if (item != null && !resultingMeasures.contains(item)) {
			resultingMeasures.add((RISK_Measure) item);
		}
	}

	@Override
	public void removeResultingMeasures(IRISK_Measure item) {
		// Does nothing when the list is null. Otherwise List.remove drops the first entry equal to
		// item, and a null or absent item leaves the list unchanged.
		if (resultingMeasures != null) {
			resultingMeasures.remove(item);
		}
	}

	@Override
	public void addAffectedfeatures(ISERVICE_SoftwareFeature item) {
		// Expects a non-null list: it starts empty and becomes null only through the setter. Null
		// items and items already present are skipped, and the add methods for checklist items,
		// poll responses, changes and exposures below follow the same rule.
		if (item != null && !affectedfeatures.contains(item)) {
			affectedfeatures.add((SERVICE_SoftwareFeature) item);
		}
	}

	@Override
	public void addChecklistItems(ITASK_ChecklistEntry item) {
		if (item != null && !checklistItems.contains(item)) {
			checklistItems.add((TASK_ChecklistEntry) item);
		}
	}

	@Override
	public void addFindingSourceResponses(IPOLL_ResponseEntry item) {
		if (item != null && !findingSourceResponses.contains(item)) {
			findingSourceResponses.add((POLL_ResponseEntry) item);
		}
	}

	// German justification text stored as a large object. The class has no language-neutral
	// justification field.
	@javax.persistence.Lob
	private String justification_de;

	@Override
	public String getJustification_de() {
		return justification_de;
	}

	@Override
	public void setJustification_de(String justification_de) {
		this.justification_de = justification_de;
	}

	/** The recommendation is kept in German: the same text as {@link #getRecommendation()}. */
	@Override
	public String getRecommendation_de() {
		return recommendation;
	}

	@Override
	public void setRecommendation_de(String recommendation_de) {
		// Writes the shared recommendation field, so it replaces any text set through
		// setRecommendation, and the other way round.
		this.recommendation = recommendation_de;
	}

	// A plain string column with no link to another entity.
	private String objectInstance;

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	@Override
	public void addResultingChanges(com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc item) {
		if (item != null && !resultingChanges.contains(item)) {
			resultingChanges.add((SERVICE_Rfc) item);
		}
	}

	@Override
	public void addFindingExposures(com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure item) {
		if (item != null && !findingExposures.contains(item)) {
			findingExposures.add((GOVERNANCE_Exposure) item);
		}
	}
}
