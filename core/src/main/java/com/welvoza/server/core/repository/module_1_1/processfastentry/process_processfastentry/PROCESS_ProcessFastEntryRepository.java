package com.welvoza.server.core.repository.module_1_1.processfastentry.process_processfastentry;

import com.welvoza.server.core.domain.module_1_1.processfastentry.process_processfastentry.PROCESS_ProcessFastEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_ProcessFastEntry objects.
 */
public interface PROCESS_ProcessFastEntryRepository extends Repository<PROCESS_ProcessFastEntry, String> {
}
