package com.welvoza.server.core.repository.module_1_1.process.process_sequenceflow;

import com.welvoza.server.core.domain.module_1_1.process.process_sequenceflow.PROCESS_SequenceFlow;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_SequenceFlow objects.
 */
public interface PROCESS_SequenceFlowRepository extends Repository<PROCESS_SequenceFlow, String> {
}
