package com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_base;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The base of the records of the audit log (what was done to which object, by whom).
 */
public interface IAUDITLOG_Base extends IBASE_Object {
}
