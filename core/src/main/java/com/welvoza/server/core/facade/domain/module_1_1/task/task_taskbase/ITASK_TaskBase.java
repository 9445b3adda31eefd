package com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * What every kind of task shares; a task's form is made for it.
 */
public interface ITASK_TaskBase extends IBASE_Object {
}
