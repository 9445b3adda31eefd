package com.welvoza.server.core.domain.module_1_1.project.project_project;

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
@Entity
public class PROJECT_Project extends BASE_Object implements IPROJECT_Project {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Team> projectteams;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Member> projectmembers;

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
}
