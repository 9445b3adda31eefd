/*
 * Declares a balanced-scorecard goal with its scorecard and dimension, the metric assignments that
 * measure it, start and end dates, a current status group, a responsible person and role, and
 * links to projects, work packages and milestones. Getters return concrete domain classes. Setters
 * for single references accept facade interfaces, while list setters take lists of concrete
 * classes. A single scorecard reference and a separate list of scorecards are both kept.
 */
package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_dimension.IBSC_Dimension;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import java.util.Date;
import java.util.List;

/**
 * A goal of a balanced scorecard in one of its dimensions, measured by the metric assignments related to it.
 */
public interface IKPI_Goal extends IBASE_Object {

	/**
	 * The single scorecard reference, distinct from the list returned by getScorecards.
	 */
	BSC_Scorecard getScorecard();

	void setScorecard(IBSC_Scorecard scorecard);

	BSC_Dimension getDimension();

	void setDimension(IBSC_Dimension dimension);

	/**
	 * The metric assignments related to the goal, set only as a whole list.
	 */
	List<KPI_MetricAssignment> getRelatedMetricAssignments();

	void setRelatedMetricAssignments(List<KPI_MetricAssignment> relatedMetricAssignments);

	/** The scorecards the goal's metrics are calculated for. */
	List<BSC_Scorecard> getScorecards();

	void setScorecards(List<BSC_Scorecard> scorecards);

	/**
	 * Start and end dates each come in two variants, suffixed plan and is, each with its own
	 * setter.
	 */
	Date getStartdateplan();

	void setStartdateplan(Date startdateplan);

	Date getStartdateis();

	void setStartdateis(Date startdateis);

	Date getEnddateplan();

	void setEnddateplan(Date enddateplan);

	Date getEnddateis();

	void setEnddateis(Date enddateis);

	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);

	/**
	 * Person and role are both ORGANIZATION_Assignment values, so the type alone does not tell
	 * them apart.
	 */
	ORGANIZATION_Assignment getResponsiblePerson();

	void setResponsiblePerson(IORGANIZATION_Assignment responsiblePerson);

	ORGANIZATION_Assignment getResponsibleRole();

	void setResponsibleRole(IORGANIZATION_Assignment responsibleRole);

	/**
	 * The project, work package and milestone links are lists set only as a whole, since no add or
	 * remove methods are declared here.
	 */
	List<PROJECT_Project> getRelatedProjects();

	void setRelatedProjects(List<PROJECT_Project> relatedProjects);

	List<PROJECT_WorkPackage> getRelatedWorkPackages();

	void setRelatedWorkPackages(List<PROJECT_WorkPackage> relatedWorkPackages);

	List<PROJECT_Milestone> getRelatedMilestones();

	void setRelatedMilestones(List<PROJECT_Milestone> relatedMilestones);
}
