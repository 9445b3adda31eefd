package com.welvoza.server.core.repository.module_1_1.process.process_processdescription;

import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_ProcessDescription objects.
 */
public interface PROCESS_ProcessDescriptionRepository extends Repository<PROCESS_ProcessDescription, String> {
}
