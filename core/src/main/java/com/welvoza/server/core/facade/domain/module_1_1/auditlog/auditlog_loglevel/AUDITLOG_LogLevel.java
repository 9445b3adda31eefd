package com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel;

/**
 * How much an object's processing records; DEBUG also writes out intermediate results.
 */
public enum AUDITLOG_LogLevel {
	ERROR, WARN, INFO, DEBUG, DEFAULT
}
