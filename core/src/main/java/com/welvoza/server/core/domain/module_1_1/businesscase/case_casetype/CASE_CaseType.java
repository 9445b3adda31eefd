package com.welvoza.server.core.domain.module_1_1.businesscase.case_casetype;

import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_casetype.ICASE_CaseType;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;


/**
 * A type of business case: the workflow its cases and their tasks run through and the activity time
 * is tracked on by default.
 */
@Entity
public class CASE_CaseType extends BASE_Object implements ICASE_CaseType {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_Workflow defaultworkflow;

	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_Workflow defaultTaskWorkflow;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Activity timetrackingDefaultActivity;

	public CASE_CaseType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_CaseType(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public STATE_Workflow getDefaultworkflow() {
		return defaultworkflow;
	}

	@Override
	public void setDefaultworkflow(STATE_Workflow defaultworkflow) {
		this.defaultworkflow = defaultworkflow;
	}

	@Override
	public String getDefaultworkflowId() {
		return defaultworkflow != null ? defaultworkflow.getId() : null;
	}

	@Override
	public STATE_Workflow getDefaultTaskWorkflow() {
		return defaultTaskWorkflow;
	}

	@Override
	public void setDefaultTaskWorkflow(STATE_Workflow defaultTaskWorkflow) {
		this.defaultTaskWorkflow = defaultTaskWorkflow;
	}

	@Override
	public String getDefaultTaskWorkflowId() {
		return defaultTaskWorkflow != null ? defaultTaskWorkflow.getId() : null;
	}

	@Override
	public PROJECT_Activity getTimetrackingDefaultActivity() {
		return timetrackingDefaultActivity;
	}

	@Override
	public void setTimetrackingDefaultActivity(PROJECT_Activity timetrackingDefaultActivity) {
		this.timetrackingDefaultActivity = timetrackingDefaultActivity;
	}

	@Override
	public String getTimetrackingDefaultActivityId() {
		return timetrackingDefaultActivity != null ? timetrackingDefaultActivity.getId() : null;
	}

	/** Whether time tracked on business cases of this type is charged. */
	@javax.persistence.Enumerated(javax.persistence.EnumType.STRING)
	private com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability chargeability;

	@Override
	public com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability getChargeability() {
		return chargeability;
	}

	@Override
	public void setChargeability(com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability chargeability) {
		this.chargeability = chargeability;
	}

	/** The teams that get access to every business case of this type. */
	@javax.persistence.ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CASE_CaseType_defaultTypeTeams")
	private java.util.List<com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team> defaultTypeTeams;

	/** The prefix of the numbers of the business cases of this type ("SUP" gives "SUP-2024-0001"). */
	private String itemIdentifierPrefix;

	/** Whether time is tracked on business cases of this type. */
	private Boolean timetracking;

	/** The reports offered on business cases of this type. */
	@javax.persistence.ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CASE_CaseType_casetypeReports")
	private java.util.List<com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report> casetypeReports;

	@Override
	public java.util.List<com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team> getDefaultTypeTeams() {
		return defaultTypeTeams;
	}

	@Override
	public void setDefaultTypeTeams(java.util.List<com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team> defaultTypeTeams) {
		this.defaultTypeTeams = defaultTypeTeams;
	}

	@Override
	public String getItemIdentifierPrefix() {
		return itemIdentifierPrefix;
	}

	@Override
	public void setItemIdentifierPrefix(String itemIdentifierPrefix) {
		this.itemIdentifierPrefix = itemIdentifierPrefix;
	}

	@Override
	public Boolean getTimetracking() {
		return timetracking;
	}

	@Override
	public void setTimetracking(Boolean timetracking) {
		this.timetracking = timetracking;
	}

	@Override
	public java.util.List<com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report> getCasetypeReports() {
		return casetypeReports;
	}

	@Override
	public void setCasetypeReports(java.util.List<com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report> casetypeReports) {
		this.casetypeReports = casetypeReports;
	}
}
