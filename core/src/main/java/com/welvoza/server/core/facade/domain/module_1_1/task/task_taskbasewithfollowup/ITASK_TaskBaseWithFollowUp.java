package com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbasewithfollowup;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * An object that tasks follow up (a task itself, an audit finding …).
 */
public interface ITASK_TaskBaseWithFollowUp extends IBASE_Object {

	List<TASK_Task> getFollowuptasks();

	void addFollowuptasks(TASK_Task entry);
}
