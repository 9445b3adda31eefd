package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;

/**
 * The task that monitors an object at present, if any.
 */
public class CockpitMonitoringTaskResult {

	private ITASK_Task activeMonitoringTask;

	public ITASK_Task getActiveMonitoringTask() {
		return activeMonitoringTask;
	}

	public void setActiveMonitoringTask(ITASK_Task activeMonitoringTask) {
		this.activeMonitoringTask = activeMonitoringTask;
	}
}
