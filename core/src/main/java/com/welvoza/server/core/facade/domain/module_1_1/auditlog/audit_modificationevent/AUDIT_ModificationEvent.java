package com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent;

/**
 * What happened to an object in a logged event.
 */
public enum AUDIT_ModificationEvent {
	CREATED, STARTED, OTHER;
}
