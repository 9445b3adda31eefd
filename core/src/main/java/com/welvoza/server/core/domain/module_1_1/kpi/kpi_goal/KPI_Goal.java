/*
 * Persists a scorecard goal. It holds its own scorecard and dimension, plan and actual start and
 * end dates, a status group and two responsible assignments. It also has many-to-many links to
 * metric assignments, scorecards, projects, work packages and milestones. goalsForScorecard finds
 * a scorecard's goals in one dimension in name order. forProject finds the goals linked to a
 * project by the project's id. Both queries filter on the objdeleted value the caller passes. The
 * other members are plain accessors, and setters for single references cast the facade interfaces
 * to the concrete entity classes.
 */
package com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_dimension.IBSC_Dimension;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinTable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A goal of a balanced scorecard in one of its dimensions, measured by the metric assignments related to it.
 */
@NamedQuery(name = "kpi_Goal.goalsForScorecard", query = "SELECT g FROM KPI_Goal g WHERE g.scorecard = :scorecard AND g.dimension = :dimension AND g.objdeleted = :objdeleted ORDER BY g.objname")
@NamedQuery(name = "kpi_Goal.forProject", query = "SELECT DISTINCT g FROM KPI_Goal g JOIN g.relatedProjects p WHERE p.id = :project_ProjectId AND g.objdeleted = :objdeleted")
@Entity
public class KPI_Goal extends BASE_Object implements IKPI_Goal {

	private static final long serialVersionUID = 1L;

	/**
	 * goalsForScorecard filters on this single scorecard. The scorecards list below is a separate
	 * relation, and nothing keeps the two consistent.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private BSC_Scorecard scorecard;

	@ManyToOne(fetch = FetchType.LAZY)
	private BSC_Dimension dimension;

	/**
	 * No join table is named, so the provider's default naming applies, and renaming either entity
	 * class changes that default table. The list starts empty.
	 */
	@ManyToMany
	private List<KPI_MetricAssignment> relatedMetricAssignments = new ArrayList<>();

	/** The scorecards the goal's metrics are calculated for. */
	@ManyToMany
	@JoinTable(name = "KPI_Goal_scorecards")
	private List<BSC_Scorecard> scorecards = new ArrayList<>();

	/**
	 * Plan and actual dates are independent columns holding date and time. Nothing here makes a
	 * start precede its end or ties actual dates to planned ones.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date startdateplan;

	@Temporal(TemporalType.TIMESTAMP)
	private Date startdateis;

	@Temporal(TemporalType.TIMESTAMP)
	private Date enddateplan;

	@Temporal(TemporalType.TIMESTAMP)
	private Date enddateis;

	/**
	 * The value is stored by the constant's name, so renaming a STATE_statusgroup constant breaks
	 * existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private STATE_statusgroup currentstategroup;

	/**
	 * responsiblePerson and responsibleRole share the type ORGANIZATION_Assignment. The class does
	 * not check which kind of assignment each one holds.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment responsiblePerson;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment responsibleRole;

	/**
	 * relatedProjects, relatedWorkPackages and relatedMilestones start null here, while
	 * relatedMetricAssignments and scorecards start as empty lists.
	 */
	public KPI_Goal() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_Goal(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BSC_Scorecard getScorecard() {
		return scorecard;
	}

	@Override
	public void setScorecard(IBSC_Scorecard scorecard) {
		// Only BSC_Scorecard instances pass this cast; other IBSC_Scorecard implementations throw
		// ClassCastException, and null clears the link.
		this.scorecard = (BSC_Scorecard) scorecard;
	}

	@Override
	public BSC_Dimension getDimension() {
		return dimension;
	}

	@Override
	public void setDimension(IBSC_Dimension dimension) {
		this.dimension = (BSC_Dimension) dimension;
	}

	/**
	 * The getter returns the live list, so changes made through it alter the join table once the
	 * goal is managed.
	 */
	@Override
	public List<KPI_MetricAssignment> getRelatedMetricAssignments() {
		return relatedMetricAssignments;
	}

	@Override
	public void setRelatedMetricAssignments(List<KPI_MetricAssignment> relatedMetricAssignments) {
		this.relatedMetricAssignments = relatedMetricAssignments;
	}

	@Override
	public List<BSC_Scorecard> getScorecards() {
		return scorecards;
	}

	@Override
	public void setScorecards(List<BSC_Scorecard> scorecards) {
		this.scorecards = scorecards;
	}

	@Override
	public Date getStartdateplan() {
		return startdateplan;
	}

	@Override
	public void setStartdateplan(Date startdateplan) {
		this.startdateplan = startdateplan;
	}

	@Override
	public Date getStartdateis() {
		return startdateis;
	}

	@Override
	public void setStartdateis(Date startdateis) {
		this.startdateis = startdateis;
	}

	@Override
	public Date getEnddateplan() {
		return enddateplan;
	}

	@Override
	public void setEnddateplan(Date enddateplan) {
		this.enddateplan = enddateplan;
	}

	@Override
	public Date getEnddateis() {
		return enddateis;
	}

	@Override
	public void setEnddateis(Date enddateis) {
		this.enddateis = enddateis;
	}

	@Override
	public STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}

	@Override
	public ORGANIZATION_Assignment getResponsiblePerson() {
		return responsiblePerson;
	}

	@Override
	public void setResponsiblePerson(IORGANIZATION_Assignment responsiblePerson) {
		this.responsiblePerson = (ORGANIZATION_Assignment) responsiblePerson;
	}

	@Override
	public ORGANIZATION_Assignment getResponsibleRole() {
		return responsibleRole;
	}

	@Override
	public void setResponsibleRole(IORGANIZATION_Assignment responsibleRole) {
		this.responsibleRole = (ORGANIZATION_Assignment) responsibleRole;
	}

	/**
	 * forProject joins through this relation. Its DISTINCT keeps a goal that lists the same
	 * project twice from appearing twice. The list is null until set or loaded, so iterating it on
	 * a new goal throws NullPointerException.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Project> relatedProjects;

	@Override
	public List<PROJECT_Project> getRelatedProjects() {
		return relatedProjects;
	}

	@Override
	public void setRelatedProjects(List<PROJECT_Project> relatedProjects) {
		this.relatedProjects = relatedProjects;
	}

	/**
	 * This list is also null on a new goal, and because it is lazy, first access may fail once the
	 * goal is detached.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_WorkPackage> relatedWorkPackages;

	@Override
	public List<PROJECT_WorkPackage> getRelatedWorkPackages() {
		return relatedWorkPackages;
	}

	@Override
	public void setRelatedWorkPackages(List<PROJECT_WorkPackage> relatedWorkPackages) {
		this.relatedWorkPackages = relatedWorkPackages;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Milestone> relatedMilestones;

	@Override
	public List<PROJECT_Milestone> getRelatedMilestones() {
		return relatedMilestones;
	}

	@Override
	public void setRelatedMilestones(List<PROJECT_Milestone> relatedMilestones) {
		this.relatedMilestones = relatedMilestones;
	}
}
