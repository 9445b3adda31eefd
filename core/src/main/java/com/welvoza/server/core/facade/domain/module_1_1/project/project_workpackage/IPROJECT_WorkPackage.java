package com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage;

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
public interface IPROJECT_WorkPackage extends IBASE_ObjectMLWithWorkflow {

	/** The project the work package belongs to. */
	PROJECT_Project getProject();

	void setProject(IPROJECT_Project project);

	String getProjectId();

	/** The work package this one is part of. */
	PROJECT_WorkPackage getWorkpackage();

	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	String getWorkpackageId();

	/** The background style the work package and its entries are shown in. */
	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	String getBusinesscaseId();

	ORGANIZATION_Assignment getAssignedToAssignment();

	void setAssignedToAssignment(IORGANIZATION_Assignment assignedToAssignment);

	String getAssignedToAssignmentId();
}
