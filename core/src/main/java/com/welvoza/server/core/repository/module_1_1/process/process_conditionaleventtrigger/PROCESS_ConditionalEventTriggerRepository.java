package com.welvoza.server.core.repository.module_1_1.process.process_conditionaleventtrigger;

import com.welvoza.server.core.domain.module_1_1.process.process_conditionaleventtrigger.PROCESS_ConditionalEventTrigger;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_ConditionalEventTrigger objects.
 */
public interface PROCESS_ConditionalEventTriggerRepository extends Repository<PROCESS_ConditionalEventTrigger, String> {
}
