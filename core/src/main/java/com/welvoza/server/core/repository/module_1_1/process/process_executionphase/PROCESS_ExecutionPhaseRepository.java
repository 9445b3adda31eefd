package com.welvoza.server.core.repository.module_1_1.process.process_executionphase;

import com.welvoza.server.core.domain.module_1_1.process.process_executionphase.PROCESS_ExecutionPhase;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_ExecutionPhase objects.
 */
public interface PROCESS_ExecutionPhaseRepository extends Repository<PROCESS_ExecutionPhase, String> {
}
