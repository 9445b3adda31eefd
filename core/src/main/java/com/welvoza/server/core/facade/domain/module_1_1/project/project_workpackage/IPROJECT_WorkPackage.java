/*
 * Declares the work package facade. It links the project the package belongs to, two other work
 * packages, a display style, a business case, an assignee, a milestone, a responsible team,
 * costing entries, a planned timeline and tags. Each single reference is read as its domain class,
 * usually set through its facade interface, and is also readable as an id string. Only the
 * business case has two setters, and the default one casts the facade down to the domain class.
 */
package com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline.IPROJECT_Timeline;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_timeline.PROJECT_Timeline;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;

import com.welvoza.server.core.facade.domain.module_1_1.project.project_base.IPROJECT_Base;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A work package of a project.
 */
public interface IPROJECT_WorkPackage extends IPROJECT_Base {

	/** The project the work package belongs to. */
	PROJECT_Project getProject();

	void setProject(IPROJECT_Project project);

	String getProjectId();

	/** The work package this one is part of. */
	PROJECT_WorkPackage getWorkpackage();

	/**
	 * Both getWorkpackage and getSuperordinated refer to another PROJECT_WorkPackage, each through
	 * its own getter, setter and id method.
	 */
	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	String getWorkpackageId();

	/** The background style the work package and its entries are shown in. */
	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);

	CASE_BusinessCase getBusinesscase();

	/**
	 * This setter takes the domain class directly, and the overload below accepts the facade.
	 */
	void setBusinesscase(CASE_BusinessCase businesscase);

	/** Sets the business case given by its facade (a CASE_BusinessCase). */
	default void setBusinesscase(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase businesscase) {
		// The cast makes this call resolve to the abstract setBusinesscase(CASE_BusinessCase)
		// overload rather than back into this default method. A facade that is not a
		// CASE_BusinessCase throws ClassCastException, and null passes through unchanged.
		setBusinesscase((CASE_BusinessCase) businesscase);
	}

	String getBusinesscaseId();

	/**
	 * The assignee is set through the facade IORGANIZATION_Assignment but read as the domain
	 * ORGANIZATION_Assignment or by id.
	 */
	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment);

	String getAssignedToAssignmentId();

	PROJECT_Milestone getMilestone();

	void setMilestone(IPROJECT_Milestone milestone);

	String getMilestoneId();

	PROJECT_WorkPackage getSuperordinated();

	void setSuperordinated(IPROJECT_WorkPackage superordinated);

	String getSuperordinatedId();

	/**
	 * The responsible team is one PROJECT_Team, and its members come from IPROJECT_Team's member
	 * list.
	 */
	PROJECT_Team getResponsibleteam();

	void setResponsibleteam(IPROJECT_Team responsibleteam);

	String getResponsibleteamId();

	/**
	 * The work package's costing entries are read and set as a whole list of PROJECT_CostingEntry.
	 */
	List<PROJECT_CostingEntry> getWorkpackagecosting();

	void setWorkpackagecosting(List<PROJECT_CostingEntry> workpackagecosting);

	/**
	 * The timeline the work package is planned for. IPROJECT_Timeline gives it a from date and a
	 * to date.
	 */
	PROJECT_Timeline getPlannedFor();

	void setPlannedFor(IPROJECT_Timeline plannedFor);

	String getPlannedForId();

	List<TAG_Tag> getTags();

	/**
	 * Tags are replaced as a whole list of domain TAG_Tag objects.
	 */
	void setTags(List<TAG_Tag> tags);
}
