package com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_eventtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of an audit log event.
 */
public interface IAUDITLOG_EventType extends IBASE_Object {
}
