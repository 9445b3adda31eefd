package com.welvoza.server.core.facade.domain.module_1_1.process.process_activitytype;

/**
 * The kind of a process activity, after the BPMN element it stands for.
 */
public enum PROCESS_activitytype {

	EVENT_START,
	EVENT_END,
	EVENT_BOUNDRY,
	TASK,
	TASK_BUSINESSRULE,
	TASK_SERVICE,
	TASK_USERTASK,
	TASK_RECEIVE,
	TASK_SEND,
	GATEWAY,
	GATEWAY_EVENTBASED,
	GATEWAY_PARALLEL,
	CALLACTIVITY,
	EMBEDDED_PROCESS;
}
