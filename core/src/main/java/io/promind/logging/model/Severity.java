package io.promind.logging.model;

/**
 * How serious a logged entry is.
 */
public enum Severity {
	INFO, WARN, ERROR;
}
