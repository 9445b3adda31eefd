/*
 * Declares the project facade: its teams, its directly assigned members, the business case it
 * serves, its type, a parent project, a milestone, an assignee, its own milestones and a current
 * number. Single references follow one pattern. The getter returns the domain class, the setter
 * usually takes the facade interface, and a separate getter returns only the referenced object's
 * id as a string. The parent project has two setters, and the default one narrows the facade to
 * the domain class before delegating.
 */
package com.welvoza.server.core.facade.domain.module_1_1.project.project_project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.facade.domain.module_1_1.project.project_base.IPROJECT_Base;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_projecttype.PROJECT_ProjectType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A project.
 */
public interface IPROJECT_Project extends IPROJECT_Base {

	/** The teams working on the project. */
	List<PROJECT_Team> getProjectteams();

	/**
	 * Teams are replaced as a whole list, while people working on the project alone go in the
	 * separate member list below.
	 */
	void setProjectteams(List<PROJECT_Team> projectteams);

	/** The members working on the project in person. */
	List<PROJECT_Member> getProjectmembers();

	void setProjectmembers(List<PROJECT_Member> projectmembers);

	/** The business case the project is run for. */
	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(ICASE_BusinessCase businesscase);

	String getBusinesscaseId();

	PROJECT_ProjectType getProjecttype();

	void setProjecttype(PROJECT_ProjectType projecttype);

	String getProjecttypeId();

	/**
	 * The project this one is a subproject of. getSubprojectofId gives just its id.
	 */
	PROJECT_Project getSubprojectof();

	void setSubprojectof(PROJECT_Project subprojectof);

	/** Sets the parent project given by its facade (a PROJECT_Project). */
	default void setSubprojectof(IPROJECT_Project subprojectof) {
		// The cast makes this call resolve to the abstract setSubprojectof(PROJECT_Project)
		// overload instead of recursing into this default method. A facade that is not a
		// PROJECT_Project throws ClassCastException, while null passes through the cast unchanged.
		setSubprojectof((PROJECT_Project) subprojectof);
	}

	String getSubprojectofId();

	/**
	 * A single milestone this project points to, kept apart from the list returned by
	 * getProjectmilestones.
	 */
	PROJECT_Milestone getMilestone();

	void setMilestone(IPROJECT_Milestone milestone);

	String getMilestoneId();

	ORGANIZATION_Assignment getAssignee();

	void setAssignee(IORGANIZATION_Assignment assignee);

	String getAssigneeId();

	List<PROJECT_Milestone> getProjectmilestones();

	void setProjectmilestones(List<PROJECT_Milestone> projectmilestones);

	/**
	 * The number is held as a String rather than a numeric type.
	 */
	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);
}
