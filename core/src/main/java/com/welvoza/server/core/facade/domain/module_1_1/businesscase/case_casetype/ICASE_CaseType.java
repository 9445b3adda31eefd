/*
 * Declares the contract for a case type. Each reference (the case and task workflows, the default
 * time-tracking activity, the chargeability, the teams and the reports) has a getter and a setter.
 * The workflows and the activity also each have a String getter with no setter. It extends
 * IBASE_Object and holds no state or logic, so defaults, null handling and checks lie with the
 * implementing class.
 */
package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_casetype;

import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A type of business case: the workflow its cases and their tasks run through and the activity time
 * is tracked on by default.
 */
public interface ICASE_CaseType extends IBASE_Object {

	STATE_Workflow getDefaultworkflow();

	void setDefaultworkflow(STATE_Workflow defaultworkflow);

	/**
	 * A read-only String next to getDefaultworkflow; no setter for it is declared, so it can only
	 * change with the workflow reference itself.
	 */
	String getDefaultworkflowId();

	STATE_Workflow getDefaultTaskWorkflow();

	void setDefaultTaskWorkflow(STATE_Workflow defaultTaskWorkflow);

	String getDefaultTaskWorkflowId();

	PROJECT_Activity getTimetrackingDefaultActivity();

	void setTimetrackingDefaultActivity(PROJECT_Activity timetrackingDefaultActivity);

	String getTimetrackingDefaultActivityId();

	/**
	 * Takes and returns the facade TIMETRACKING_Chargeability type, while the other references in
	 * this interface use domain classes.
	 */
	com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability getChargeability();

	void setChargeability(com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability chargeability);

	java.util.List<com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team> getDefaultTypeTeams();

	void setDefaultTypeTeams(java.util.List<com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team> defaultTypeTeams);

	String getItemIdentifierPrefix();

	void setItemIdentifierPrefix(String itemIdentifierPrefix);

	/**
	 * A boxed Boolean, so null is a third value besides true and false; unboxing a null throws a
	 * NullPointerException.
	 */
	Boolean getTimetracking();

	void setTimetracking(Boolean timetracking);

	java.util.List<com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report> getCasetypeReports();

	void setCasetypeReports(java.util.List<com.welvoza.server.core.domain.module_1_1.reports.reports_report.REPORTS_Report> casetypeReports);
}
