package com.welvoza.server.core.repository.module_1_1.privacy.privacy_processor;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_processor.PRIVACY_Processor;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_Processor objects.
 */
public interface PRIVACY_ProcessorRepository extends Repository<PRIVACY_Processor, String> {
}
