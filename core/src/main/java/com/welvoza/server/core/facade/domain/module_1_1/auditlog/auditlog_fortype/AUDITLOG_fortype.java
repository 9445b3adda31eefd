package com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_fortype;

/**
 * The kind of object an audit log entry is written for.
 */
public enum AUDITLOG_fortype {
	TASK
}
