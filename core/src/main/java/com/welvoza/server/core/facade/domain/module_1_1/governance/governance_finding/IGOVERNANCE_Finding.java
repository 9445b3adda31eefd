package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A finding of an audit, with the tasks that follow it up.
 */
public interface IGOVERNANCE_Finding extends IBASE_Object {

	void addFollowuptasks(TASK_Task task);
}
