/*
 * Adds to the shared project fields lists of teams, members and milestones, plus single links to a
 * business case, a project type, a parent project, a milestone and an assignee, and a current
 * number. The named query portfolioOverview returns projects whose currentstategroup is null or
 * not among excludeStateGroupsList; the IS NULL branch keeps projects without a state group, which
 * NOT IN alone would drop. The setters for businesscase, milestone and assignee accept interface
 * types and cast them, while the other setters take concrete classes. Each single link has an Id
 * getter that returns null when the link is empty.
 */
package com.welvoza.server.core.domain.module_1_1.project.project_project;

import javax.persistence.NamedQuery;import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_1_1.project.project_base.PROJECT_Base;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_projecttype.PROJECT_ProjectType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;

/**
 * A project.
 */
@NamedQuery(name = "project_Project.portfolioOverview", query = "SELECT p FROM PROJECT_Project p WHERE p.currentstategroup IS NULL OR p.currentstategroup NOT IN (:excludeStateGroupsList)")
@Entity
public class PROJECT_Project extends PROJECT_Base implements IPROJECT_Project {

	private static final long serialVersionUID = 1L;

	/**
	 * Neither list has an initializer, so both stay null until their setters run, even on
	 * instances built with defaults.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Team> projectteams;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Member> projectmembers;

	/**
	 * Lazy and optional; getBusinesscaseId turns an empty link into null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	public PROJECT_Project() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Project(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<PROJECT_Team> getProjectteams() {
		return projectteams;
	}

	@Override
	public void setProjectteams(List<PROJECT_Team> projectteams) {
		this.projectteams = projectteams;
	}

	@Override
	public List<PROJECT_Member> getProjectmembers() {
		return projectmembers;
	}

	@Override
	public void setProjectmembers(List<PROJECT_Member> projectmembers) {
		this.projectmembers = projectmembers;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	/**
	 * Null clears the link; an interface implementation that is not a CASE_BusinessCase makes the
	 * cast throw ClassCastException.
	 */
	@Override
	public void setBusinesscase(ICASE_BusinessCase businesscase) {
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public String getBusinesscaseId() {
		return businesscase != null ? businesscase.getId() : null;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_ProjectType projecttype;

	/**
	 * Points a project at another project as its parent. The link is stored as given with no check
	 * against a project naming itself or a cycle, so a walk up through getSubprojectof needs its
	 * own stop condition.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project subprojectof;

	@Override
	public PROJECT_ProjectType getProjecttype() {
		return projecttype;
	}

	@Override
	public void setProjecttype(PROJECT_ProjectType projecttype) {
		this.projecttype = projecttype;
	}

	@Override
	public String getProjecttypeId() {
		return projecttype != null ? projecttype.getId() : null;
	}

	@Override
	public PROJECT_Project getSubprojectof() {
		return subprojectof;
	}

	@Override
	public void setSubprojectof(PROJECT_Project subprojectof) {
		this.subprojectof = subprojectof;
	}

	@Override
	public String getSubprojectofId() {
		return subprojectof != null ? subprojectof.getId() : null;
	}

	/**
	 * This single milestone link and the projectmilestones list are separate mappings; neither is
	 * kept in step with the other here.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Milestone milestone;

	@Override
	public PROJECT_Milestone getMilestone() {
		return milestone;
	}

	/**
	 * Casts to PROJECT_Milestone, so a different implementation of the interface throws
	 * ClassCastException; null clears the link.
	 */
	@Override
	public void setMilestone(IPROJECT_Milestone milestone) {
		this.milestone = (PROJECT_Milestone) milestone;
	}

	@Override
	public String getMilestoneId() {
		return milestone != null ? milestone.getId() : null;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignee;

	@Override
	public ORGANIZATION_Assignment getAssignee() {
		return assignee;
	}

	/**
	 * Same cast rule for the assignee: only ORGANIZATION_Assignment or null is accepted without an
	 * exception.
	 */
	@Override
	public void setAssignee(IORGANIZATION_Assignment assignee) {
		this.assignee = (ORGANIZATION_Assignment) assignee;
	}

	@Override
	public String getAssigneeId() {
		return assignee != null ? assignee.getId() : null;
	}

	/**
	 * A many-to-many list, so one milestone may be listed by several projects; null until
	 * setProjectmilestones is called.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Milestone> projectmilestones;

	@Override
	public List<PROJECT_Milestone> getProjectmilestones() {
		return projectmilestones;
	}

	@Override
	public void setProjectmilestones(List<PROJECT_Milestone> projectmilestones) {
		this.projectmilestones = projectmilestones;
	}

	/**
	 * Kept as text, so it sorts and compares as a string; for example "10" orders before "9".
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
}
