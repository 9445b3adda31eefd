package com.welvoza.server.core.facade.domain.module_1_1.task.task_tasktype;

import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_tasktypespecialtype.TASK_TaskTypeSpecialType;
import java.util.List;

/**
 * A type of task: how its tasks are numbered, who has full access to them and whether they are
 * listed.
 */
public interface ITASK_TaskType extends IBASE_Object {

	String getItemIdentifierPrefix();

	void setItemIdentifierPrefix(String itemIdentifierPrefix);

	TASK_TaskTypeSpecialType getSpecialType();

	void setSpecialType(TASK_TaskTypeSpecialType specialType);

	Boolean getHideTasksInList();

	void setHideTasksInList(Boolean hideTasksInList);

	List<PROCESS_Role> getFullAccessForRoles();

	void setFullAccessForRoles(List<PROCESS_Role> fullAccessForRoles);
}
