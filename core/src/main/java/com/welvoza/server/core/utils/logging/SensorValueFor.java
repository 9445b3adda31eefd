package com.welvoza.server.core.utils.logging;

/**
 * What a logged measurement refers to: a process execution, a process description or an instance.
 */
public enum SensorValueFor {
	PROCESSEXECUTION, PROCESSDESCRIPTION, INSTANCE
}
