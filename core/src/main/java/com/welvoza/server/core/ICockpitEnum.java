package com.welvoza.server.core;

/**
 * An enum of the domain whose values have a label in messages*.properties.
 */
public interface ICockpitEnum {

	/** The key of the label of this value. */
	String getLabelKey();
}
