package com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.project.project_deliveryobject.PROJECT_DeliveryObject;
import com.welvoza.server.core.domain.module_1_1.project.project_milestone.PROJECT_Milestone;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.List;

/**
 * An item of service management that runs through a workflow, with the tasks that follow it up.
 */
public interface ISERVICE_ItemBase extends IBASE_ObjectMLWithWorkflow {

	List<TASK_Task> getFollowuptasks();

	void addFollowuptasks(TASK_Task task);

	void removeFollowuptasks(TASK_Task task);

	CASE_BusinessCase getBusinesscase();

	PROJECT_WorkPackage getWorkpackage();

	PROJECT_DeliveryObject getDeliveryobject();

	PROJECT_Milestone getMilestone();
}
