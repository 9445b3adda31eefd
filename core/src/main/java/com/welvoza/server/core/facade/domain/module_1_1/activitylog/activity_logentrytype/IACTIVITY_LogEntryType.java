package com.welvoza.server.core.facade.domain.module_1_1.activitylog.activity_logentrytype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of an activity log entry (a message kind), found by its key.
 */
public interface IACTIVITY_LogEntryType extends IBASE_Object {
}
