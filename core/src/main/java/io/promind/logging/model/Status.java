package io.promind.logging.model;

/**
 * The outcome of a call, as carried by a CockpitHttpResponse.
 */
public enum Status {
	SUCCESS, FAILURE_CANCELLED, PREPARE, VALIDATE;
}
