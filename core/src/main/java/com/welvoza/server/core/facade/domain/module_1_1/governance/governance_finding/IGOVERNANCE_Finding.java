/*
 * Declares a finding as an IBASE_ObjectMLWithWorkflow object. It is tied to its source audit, an
 * aggregation node, a parent finding, a priority, a severity, a finding result, an assignee and a
 * reporter, and carries progress, recommendation and justification values. It holds lists of
 * follow-up tasks, affected software features, checklist items, exposures, source poll response
 * entries, resulting changes and resulting measures. Each list has a whole-list setter and an add
 * method, and resulting measures alone also have a remove. Most single links are read as concrete
 * classes and set through facades.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import java.util.List;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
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
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_3_1.services.service_priority.SERVICE_Priority;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;

/**
 * A finding of an audit, with the tasks that follow it up.
 */
public interface IGOVERNANCE_Finding extends IBASE_ObjectMLWithWorkflow {

	/**
	 * The one add method here taking a concrete class, TASK_Task; every other add method takes a
	 * facade type.
	 */
	void addFollowuptasks(TASK_Task task);

	List<TASK_Task> getFollowuptasks();

	void setFollowuptasks(List<TASK_Task> followuptasks);

	List<SERVICE_SoftwareFeature> getAffectedfeatures();

	void setAffectedfeatures(List<SERVICE_SoftwareFeature> affectedfeatures);

	KPI_MetricAssignment getAggrNode();

	/**
	 * Takes the facade; getAggrNodeId further down gives the String form and has no setter.
	 */
	void setAggrNode(IKPI_MetricAssignment aggrNode);

	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment);

	List<TASK_ChecklistEntry> getChecklistItems();

	void setChecklistItems(List<TASK_ChecklistEntry> checklistItems);

	List<GOVERNANCE_Exposure> getFindingExposures();

	void setFindingExposures(List<GOVERNANCE_Exposure> findingExposures);

	GOVERNANCE_FindingResult getFindingResult();

	void setFindingResult(IGOVERNANCE_FindingResult findingResult);

	GOVERNANCE_Audit getFindingSource();

	/**
	 * Takes any IGOVERNANCE_Audit, while getFindingSource returns the concrete GOVERNANCE_Audit.
	 */
	void setFindingSource(IGOVERNANCE_Audit findingSource);

	/**
	 * Returns facade-typed elements, while the setter takes a list of concrete POLL_ResponseEntry;
	 * Java generics are invariant, so the returned list cannot be passed straight back to the
	 * setter.
	 */
	List<IPOLL_ResponseEntry> getFindingSourceResponses();

	void setFindingSourceResponses(List<POLL_ResponseEntry> findingSourceResponses);

	/**
	 * Returns another finding, set through the facade, so findings can nest under a parent.
	 */
	GOVERNANCE_Finding getParentFinding();

	void setParentFinding(IGOVERNANCE_Finding parentFinding);

	SERVICE_Priority getPrio();

	void setPrio(ISERVICE_Priority prio);

	SERVICE_Severity getSeverity();

	void setSeverity(ISERVICE_Severity severity);

	/**
	 * A boxed Integer, so it can be null, and the interface sets no range on it.
	 */
	Integer getProgress();

	void setProgress(Integer progress);

	String getRecommendation();

	/**
	 * Any String is taken; the interface puts no rule between this and setRecommendation_de.
	 */
	void setRecommendation(String recommendation);

	ORGANIZATION_Assignment getReporterAss();

	void setReporterAss(IORGANIZATION_Assignment reporterAss);

	List<SERVICE_Rfc> getResultingChanges();

	void setResultingChanges(List<SERVICE_Rfc> resultingChanges);

	List<RISK_Measure> getResultingMeasures();

	void setResultingMeasures(List<RISK_Measure> resultingMeasures);

	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);

	String getAggrNodeId();

	/**
	 * The only add and remove pair of this interface; both take the facade IRISK_Measure, while
	 * the list uses concrete RISK_Measure.
	 */
	void addResultingMeasures(IRISK_Measure item);

	void removeResultingMeasures(IRISK_Measure item);

	void addAffectedfeatures(ISERVICE_SoftwareFeature item);

	void addChecklistItems(ITASK_ChecklistEntry item);

	/**
	 * Takes the facade IPOLL_ResponseEntry, the same element type that getFindingSourceResponses
	 * returns.
	 */
	void addFindingSourceResponses(IPOLL_ResponseEntry item);

	/** The justification of the finding (German). */
	String getJustification_de();

	void setJustification_de(String justification_de);

	/** The recommendation (German), the same text as getRecommendation. */
	String getRecommendation_de();

	void setRecommendation_de(String recommendation_de);

	/** The id of the object the finding was made for. */
	void setObjectInstance(String objectInstance);

	/**
	 * Facade types are written fully qualified here; the lists they join hold concrete SERVICE_Rfc
	 * and GOVERNANCE_Exposure.
	 */
	void addResultingChanges(com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc item);

	void addFindingExposures(com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure item);
}
