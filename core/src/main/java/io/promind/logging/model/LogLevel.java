package io.promind.logging.model;

/**
 * How detailed a logged activity is, from TRACE (most) to ERROR (least).
 */
public enum LogLevel {
	TRACE, DEBUG, INFO, WARN, ERROR;
}
