/*
 * Records one exact costing value in a category and links it to up to four targets: a project, an
 * activity, a team and a timeline. Each link is a lazily loaded many-to-one reference. Its getter
 * returns the concrete entity, its setter accepts the interface type and casts it to the concrete
 * class, and its Id getter returns null when the link is empty. Nothing in this class requires any
 * particular combination of targets to be set.
 */
package com.welvoza.server.core.domain.module_1_1.project.project_costingentry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline.IPROJECT_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_activity.IPROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.project.project_timeline.PROJECT_Timeline;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;

import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A costing value of a business case or project for a period (valid from/until), in a costing
 * entry category.
 */
@Entity
public class PROJECT_CostingEntry extends BASE_Object implements IPROJECT_CostingEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * BigDecimal keeps amounts exact where double would not; for example 0.1 plus 0.2 gives
	 * exactly 0.3 here.
	 */
	private BigDecimal costingValue;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_CostingEntryCategory costingEntryCategory;

	/**
	 * The no-argument constructor is the one JPA calls when it builds an entity from a stored row.
	 */
	public PROJECT_CostingEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_CostingEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BigDecimal getCostingValue() {
		return costingValue;
	}

	@Override
	public void setCostingValue(BigDecimal costingValue) {
		this.costingValue = costingValue;
	}

	@Override
	public PROJECT_CostingEntryCategory getCostingEntryCategory() {
		return costingEntryCategory;
	}

	/**
	 * Passing null clears the category; any other implementation of the interface than
	 * PROJECT_CostingEntryCategory makes the cast throw ClassCastException.
	 */
	@Override
	public void setCostingEntryCategory(IPROJECT_CostingEntryCategory costingEntryCategory) {
		this.costingEntryCategory = (PROJECT_CostingEntryCategory) costingEntryCategory;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project costingForProject;

	@Override
	public PROJECT_Project getCostingForProject() {
		return costingForProject;
	}

	@Override
	public void setCostingForProject(IPROJECT_Project costingForProject) {
		this.costingForProject = (PROJECT_Project) costingForProject;
	}

	/**
	 * Gives callers the project's id without going through the related entity themselves, and null
	 * when no project is linked.
	 */
	@Override
	public String getCostingForProjectId() {
		return costingForProject != null ? costingForProject.getId() : null;
	}

	/**
	 * Optional like costingForProject; its setter casts from IPROJECT_Activity in the same way and
	 * fails the same way on other implementations.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Activity costingForActivity;

	@Override
	public PROJECT_Activity getCostingForActivity() {
		return costingForActivity;
	}

	@Override
	public void setCostingForActivity(IPROJECT_Activity costingForActivity) {
		this.costingForActivity = (PROJECT_Activity) costingForActivity;
	}

	@Override
	public String getCostingForActivityId() {
		return costingForActivity != null ? costingForActivity.getId() : null;
	}

	/**
	 * Same pattern as the activity link: lazy, optional, and cast from IPROJECT_Team on set.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Team costingForTeam;

	@Override
	public PROJECT_Team getCostingForTeam() {
		return costingForTeam;
	}

	@Override
	public void setCostingForTeam(IPROJECT_Team costingForTeam) {
		this.costingForTeam = (PROJECT_Team) costingForTeam;
	}

	@Override
	public String getCostingForTeamId() {
		return costingForTeam != null ? costingForTeam.getId() : null;
	}

	/**
	 * The timeline link follows the same pattern; setting null through setCostingForTimeline
	 * clears it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Timeline costingForTimeline;

	@Override
	public PROJECT_Timeline getCostingForTimeline() {
		return costingForTimeline;
	}

	@Override
	public void setCostingForTimeline(IPROJECT_Timeline costingForTimeline) {
		this.costingForTimeline = (PROJECT_Timeline) costingForTimeline;
	}

	/**
	 * Returns null when no timeline is linked, otherwise the linked timeline's id.
	 */
	@Override
	public String getCostingForTimelineId() {
		return costingForTimeline != null ? costingForTimeline.getId() : null;
	}
}
