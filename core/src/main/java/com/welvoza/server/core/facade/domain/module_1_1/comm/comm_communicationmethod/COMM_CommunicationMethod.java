package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_communicationmethod;

/**
 * The way a communication took place.
 */
public enum COMM_CommunicationMethod {
	EMAIL,
	PHONE,
	MEETING,
	LETTER,
	OTHER;

	/** The key of the label (messages*.properties) of this value, e.g. comm_CommunicationMethod_OTHER. */
	public String getLabelKey() {
		return "comm_CommunicationMethod_" + name();
	}
}
