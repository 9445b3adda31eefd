package com.welvoza.server.core.domain.module_1_1.project.project_workpackage;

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
@Entity
public class PROJECT_WorkPackage extends BASE_ObjectMLWithWorkflow implements IPROJECT_WorkPackage {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project project;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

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
		this.project = (PROJECT_Project) project;
	}

	@Override
	public String getProjectId() {
		return project != null ? project.getId() : null;
	}

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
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
		this.assignedToAssignment = (ORGANIZATION_Assignment) assignedToAssignment;
	}

	@Override
	public String getAssignedToAssignmentId() {
		return assignedToAssignment != null ? assignedToAssignment.getId() : null;
	}
}
