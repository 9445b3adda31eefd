package com.welvoza.server.core.messages;

/**
 * How severe a processing message on an object is.
 */
public enum ObjectMessageSeverity {

	INFO,
	WARNING,
	ERROR;
}
