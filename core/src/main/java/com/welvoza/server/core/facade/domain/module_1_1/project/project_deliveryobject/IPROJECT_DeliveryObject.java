package com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject;

import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An object a project delivers.
 */
public interface IPROJECT_DeliveryObject extends IBASE_ObjectMLWithWorkflow {

	PROJECT_Project getProject();

	void setProject(PROJECT_Project project);

	String getProjectId();

	PROJECT_Milestone getBelongstomilestone();

	void setBelongstomilestone(PROJECT_Milestone belongstomilestone);

	String getBelongstomilestoneId();
}
