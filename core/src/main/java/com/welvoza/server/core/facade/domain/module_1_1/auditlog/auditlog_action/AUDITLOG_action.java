package com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action;

/**
 * What was done to an object an audit log entry is written for.
 */
public enum AUDITLOG_action {
	UPDATED, DATAIMPORT, DATAIMPORTAFTERCREATE, DATAIMPORTAFTERUPDATE
}
