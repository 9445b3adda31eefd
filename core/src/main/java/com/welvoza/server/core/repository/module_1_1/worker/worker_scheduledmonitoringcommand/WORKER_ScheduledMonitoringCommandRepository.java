package com.welvoza.server.core.repository.module_1_1.worker.worker_scheduledmonitoringcommand;

import com.welvoza.server.core.domain.module_1_1.worker.worker_scheduledmonitoringcommand.WORKER_ScheduledMonitoringCommand;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the WORKER_ScheduledMonitoringCommand objects.
 */
public interface WORKER_ScheduledMonitoringCommandRepository extends Repository<WORKER_ScheduledMonitoringCommand, String> {
}
