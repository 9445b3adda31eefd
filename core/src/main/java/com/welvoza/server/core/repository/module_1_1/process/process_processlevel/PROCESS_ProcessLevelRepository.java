package com.welvoza.server.core.repository.module_1_1.process.process_processlevel;

import com.welvoza.server.core.domain.module_1_1.process.process_processlevel.PROCESS_ProcessLevel;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_ProcessLevel objects.
 */
public interface PROCESS_ProcessLevelRepository extends Repository<PROCESS_ProcessLevel, String> {
}
