/*
 * Holds one costing amount together with what it is booked against: its entry category, and the
 * project, activity, team and timeline it is costed for. Each reference has a getter that returns
 * the concrete class and a setter that takes the facade interface. Project, activity, team and
 * timeline also have an Id getter with no setter.
 */
package com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline.IPROJECT_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_activity.IPROJECT_Activity;
import com.welvoza.server.core.domain.module_1_1.project.project_timeline.PROJECT_Timeline;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;

import com.welvoza.server.core.domain.module_1_1.project.project_costingentrycategory.PROJECT_CostingEntryCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentrycategory.IPROJECT_CostingEntryCategory;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;

/**
 * A costing value of a business case or project for a period (valid from/until), in a costing
 * entry category.
 */
public interface IPROJECT_CostingEntry extends IBASE_Object {

	/**
	 * BigDecimal keeps amounts exact in decimal, so adding costing values does not pick up the
	 * binary rounding a double would.
	 */
	BigDecimal getCostingValue();

	void setCostingValue(BigDecimal costingValue);

	/**
	 * The category's costing category decides what kind of value this is: a planned budget, an
	 * ordered budget, planned expenses, ordered hours or planned man-days.
	 */
	PROJECT_CostingEntryCategory getCostingEntryCategory();

	void setCostingEntryCategory(IPROJECT_CostingEntryCategory costingEntryCategory);

	PROJECT_Project getCostingForProject();

	void setCostingForProject(IPROJECT_Project costingForProject);

	/**
	 * Read-only id of the referenced project; the same pattern repeats for activity, team and
	 * timeline.
	 */
	String getCostingForProjectId();

	PROJECT_Activity getCostingForActivity();

	void setCostingForActivity(IPROJECT_Activity costingForActivity);

	String getCostingForActivityId();

	PROJECT_Team getCostingForTeam();

	void setCostingForTeam(IPROJECT_Team costingForTeam);

	String getCostingForTeamId();

	PROJECT_Timeline getCostingForTimeline();

	void setCostingForTimeline(IPROJECT_Timeline costingForTimeline);

	String getCostingForTimelineId();
}
