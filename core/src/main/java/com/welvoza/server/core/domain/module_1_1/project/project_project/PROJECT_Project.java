package com.welvoza.server.core.domain.module_1_1.project.project_project;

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
@Entity
public class PROJECT_Project extends BASE_ObjectMLWithWorkflow implements IPROJECT_Project {

	private static final long serialVersionUID = 1L;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Team> projectteams;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROJECT_Member> projectmembers;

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
}
