/*
 * Maps a work package as an entity with lazy many-to-one links to its project, two other work
 * packages, a business case, an assignment, a milestone, a team and a timeline, plus lazy
 * many-to-many costing entries and tags. The overview query keeps packages with a null state group
 * explicitly, since NOT IN on a null value is never true. The timespan query prefers actual dates
 * over planned ones and keeps packages that overlap the range: planned day 10 to day 20, actual
 * start day 12, range day 15 to day 30 gives 12 <= 30 and 20 >= 15, so the package is included.
 */
package com.welvoza.server.core.domain.module_1_1.project.project_workpackage;

import javax.persistence.NamedQuery;import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import javax.persistence.ManyToMany;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline.IPROJECT_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_timeline.PROJECT_Timeline;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;

import com.welvoza.server.core.domain.module_1_1.project.project_base.PROJECT_Base;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;

import javax.persistence.Entity;

/**
 * A work package of a project.
 */
@NamedQuery(name = "project_Workpackage.workpackageOverview", query = "SELECT w FROM PROJECT_WorkPackage w WHERE w.currentstategroup IS NULL OR w.currentstategroup NOT IN (:excludeStateGroupsList)")
@NamedQuery(name = "project_Workpackage.eventsForTimespan", query = "SELECT w FROM PROJECT_WorkPackage w WHERE COALESCE(w.startdateis, w.startdateplan) <= :timeRangeUntil AND COALESCE(w.enddateis, w.enddateplan) >= :timeRangeFrom")
@NamedQuery(name = "project_Workpackage.workpackagesByTags", query = "SELECT DISTINCT w FROM PROJECT_WorkPackage w JOIN w.tags t WHERE t IN (:tags)")
@Entity
public class PROJECT_WorkPackage extends PROJECT_Base implements IPROJECT_WorkPackage {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project project;

	/**
	 * A self reference kept apart from superordinated; neither setter touches the other field.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	/**
	 * Stored by constant name, so renaming a constant leaves old rows unreadable, while reordering
	 * constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;


	public PROJECT_WorkPackage() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_WorkPackage(boolean initDefaults) {
		super(initDefaults);
	}


	@Override
	public PROJECT_Project getProject() {
		return project;
	}

	@Override
	public void setProject(IPROJECT_Project project) {
		// The cast makes any IPROJECT_Project that is not a PROJECT_Project throw
		// ClassCastException; null passes the cast and unlinks the project.
		this.project = (PROJECT_Project) project;
	}

	@Override
	public String getProjectId() {
		// Null when no project is linked, so callers need no null check of their own.
		return project != null ? project.getId() : null;
	}

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		// Same cast rule as setProject: only PROJECT_WorkPackage instances or null are accepted.
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	@Override
	public String getWorkpackageId() {
		return workpackage != null ? workpackage.getId() : null;
	}

	@Override
	public BASE_BackgroundStyle getStyleBackgroundStyle() {
		return styleBackgroundStyle;
	}

	@Override
	public void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle) {
		this.styleBackgroundStyle = styleBackgroundStyle;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment assignedToAssignment;

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	/**
	 * Takes the entity type directly, so unlike most link setters here no cast can fail.
	 */
	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	@Override
	public String getBusinesscaseId() {
		return businesscase != null ? businesscase.getId() : null;
	}

	@Override
	public ORGANIZATION_Assignment getAssignedToAssignment() {
		return assignedToAssignment;
	}

	@Override
	public void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment) {
		// Casts like setProject, so another IORGANIZATION_Assignment implementation throws
		// ClassCastException.
		this.assignedToAssignment = (ORGANIZATION_Assignment) assignedToAssignment;
	}

	@Override
	public String getAssignedToAssignmentId() {
		return assignedToAssignment != null ? assignedToAssignment.getId() : null;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Milestone milestone;

	@Override
	public PROJECT_Milestone getMilestone() {
		return milestone;
	}

	@Override
	public void setMilestone(IPROJECT_Milestone milestone) {
		// Casts to PROJECT_Milestone, so other implementations of the interface throw
		// ClassCastException.
		this.milestone = (PROJECT_Milestone) milestone;
	}

	@Override
	public String getMilestoneId() {
		return milestone != null ? milestone.getId() : null;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage superordinated;

	@Override
	public PROJECT_WorkPackage getSuperordinated() {
		return superordinated;
	}

	@Override
	public void setSuperordinated(IPROJECT_WorkPackage superordinated) {
		// Casts like setWorkpackage and writes only this field, not the workpackage reference.
		this.superordinated = (PROJECT_WorkPackage) superordinated;
	}

	@Override
	public String getSuperordinatedId() {
		return superordinated != null ? superordinated.getId() : null;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Team responsibleteam;

	@Override
	public PROJECT_Team getResponsibleteam() {
		return responsibleteam;
	}

	@Override
	public void setResponsibleteam(IPROJECT_Team responsibleteam) {
		// Casts to PROJECT_Team; only that class or null is accepted.
		this.responsibleteam = (PROJECT_Team) responsibleteam;
	}

	@Override
	public String getResponsibleteamId() {
		return responsibleteam != null ? responsibleteam.getId() : null;
	}

	/**
	 * No constructor creates this list, so it stays null until setWorkpackagecosting runs; the
	 * getter returns the stored list itself.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_CostingEntry> workpackagecosting;

	@Override
	public List<PROJECT_CostingEntry> getWorkpackagecosting() {
		return workpackagecosting;
	}

	@Override
	public void setWorkpackagecosting(List<PROJECT_CostingEntry> workpackagecosting) {
		this.workpackagecosting = workpackagecosting;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Timeline plannedFor;

	@Override
	public PROJECT_Timeline getPlannedFor() {
		return plannedFor;
	}

	@Override
	public void setPlannedFor(IPROJECT_Timeline plannedFor) {
		// Casts like the other setters; only a PROJECT_Timeline or null is accepted.
		this.plannedFor = (PROJECT_Timeline) plannedFor;
	}

	@Override
	public String getPlannedForId() {
		return plannedFor != null ? plannedFor.getId() : null;
	}

	/** The business cases the work package belongs to: its business case, when it has one (not stored apart). */
	public java.util.List<CASE_BusinessCase> getBusinesscases() {
		// Builds a fresh list on each call from the single businesscase field: with one linked it
		// holds one element, otherwise it is empty, never null; changing the list changes nothing
		// stored.
		java.util.List<CASE_BusinessCase> businesscases = new java.util.ArrayList<>();
		if (businesscase != null) {
			businesscases.add(businesscase);
		}
		return businesscases;
	}

	/**
	 * Joined by the workpackagesByTags query, whose DISTINCT keeps a package that matches several
	 * of the given tags from appearing more than once.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TAG_Tag> tags;

	@Override
	public List<TAG_Tag> getTags() {
		// Null until setTags runs, since no constructor creates the list.
		return tags;
	}

	@Override
	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}
}
