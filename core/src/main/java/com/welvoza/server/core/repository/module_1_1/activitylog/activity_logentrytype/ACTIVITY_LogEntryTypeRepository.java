package com.welvoza.server.core.repository.module_1_1.activitylog.activity_logentrytype;

import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ACTIVITY_LogEntryType objects.
 */
public interface ACTIVITY_LogEntryTypeRepository extends Repository<ACTIVITY_LogEntryType, String> {
}
