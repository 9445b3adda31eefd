package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncjoblog;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncjoblog.DTX_SyncJobLog;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_SyncJobLog objects.
 */
public interface DTX_SyncJobLogRepository extends Repository<DTX_SyncJobLog, String> {
}
