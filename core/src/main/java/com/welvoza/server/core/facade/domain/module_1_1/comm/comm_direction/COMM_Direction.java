package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_direction;

/**
 * The direction of a communication: received, sent, or inside the organisation.
 */
public enum COMM_Direction {
	INCOMING,
	OUTGOING,
	INTERNAL;

	/** The key of the label (messages*.properties) of this value, e.g. comm_Direction_INTERNAL. */
	public String getLabelKey() {
		return "comm_Direction_" + name();
	}
}
