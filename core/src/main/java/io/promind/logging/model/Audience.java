package io.promind.logging.model;

/**
 * Who a logged entry is meant for: the users or the technical staff.
 */
public enum Audience {
	USER, TECH;
}
