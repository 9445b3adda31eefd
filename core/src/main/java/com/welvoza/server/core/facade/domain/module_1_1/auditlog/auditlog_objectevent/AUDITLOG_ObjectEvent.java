package com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_objectevent;

/**
 * The outcome of a logged event.
 */
public enum AUDITLOG_ObjectEvent {
	SUCCESS, FAILURE;
}
