package com.welvoza.server.core.event.module_1_1.auditlog.auditlog_customauditlog;

import org.springframework.context.ApplicationEvent;

/**
 * An object was stored outside the usual save (e.g. by a data import); the source is the object.
 */
public class AUDITLOG_CustomAuditLogEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public AUDITLOG_CustomAuditLogEvent(Object source) {
		super(source);
	}
}
