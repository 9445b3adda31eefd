package com.welvoza.server.core.domain.module_1_1.governance.governance_finding;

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

/**
 * A finding of an audit, with the tasks that follow it up.
 */
@Entity
public class GOVERNANCE_Finding extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_Finding {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_followuptasks")
	private List<TASK_Task> followuptasks;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_affectedfeatures")
	private List<SERVICE_SoftwareFeature> affectedfeatures;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignedToAssignment;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_checklistItems")
	private List<TASK_ChecklistEntry> checklistItems;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_findingExposures")
	private List<GOVERNANCE_Exposure> findingExposures;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_FindingResult findingResult;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Audit findingSource;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_findingSourceResponses")
	private List<POLL_ResponseEntry> findingSourceResponses;

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Finding parentFinding;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Priority prio;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Severity severity;

	private Integer progress;

	@Lob
	private String recommendation;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment reporterAss;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_resultingChanges")
	private List<SERVICE_Rfc> resultingChanges;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Finding_resultingMeasures")
	private List<RISK_Measure> resultingMeasures;

	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;

	public GOVERNANCE_Finding() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Finding(boolean initDefaults) {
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
	public List<POLL_ResponseEntry> getFindingSourceResponses() {
		return findingSourceResponses;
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
		return aggrNode != null ? aggrNode.getId() : null;
	}
}
