package com.welvoza.server.core.facade.domain.module_1_1.project.project_project;

import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A project.
 */
public interface IPROJECT_Project extends IBASE_Object {

	/** The teams working on the project. */
	List<PROJECT_Team> getProjectteams();

	void setProjectteams(List<PROJECT_Team> projectteams);

	/** The members working on the project in person. */
	List<PROJECT_Member> getProjectmembers();

	void setProjectmembers(List<PROJECT_Member> projectmembers);
}
