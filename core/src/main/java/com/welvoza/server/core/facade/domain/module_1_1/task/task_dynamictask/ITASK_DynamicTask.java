package com.welvoza.server.core.facade.domain.module_1_1.task.task_dynamictask;

import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;

/**
 * A task template that is turned into tasks on demand (e.g. the follow-up tasks of an audit): its
 * configuration expression sets the fields of each task made from it.
 */
public interface ITASK_DynamicTask extends ITASK_TaskBase {

	String getTaskConfigExpression();

	void setTaskConfigExpression(String taskConfigExpression);
}
