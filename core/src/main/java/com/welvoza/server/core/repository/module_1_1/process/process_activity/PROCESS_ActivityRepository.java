package com.welvoza.server.core.repository.module_1_1.process.process_activity;

import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_Activity objects.
 */
public interface PROCESS_ActivityRepository extends Repository<PROCESS_Activity, String> {
}
