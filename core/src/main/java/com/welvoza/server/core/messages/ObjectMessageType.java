package com.welvoza.server.core.messages;

/**
 * What a processing message on an object is about.
 */
public enum ObjectMessageType {

	DUPLICATECHECK;
}
