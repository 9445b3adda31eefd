package com.welvoza.server.core.repository.module_1_1.privacy.privacy_processingpurpose;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_processingpurpose.PRIVACY_ProcessingPurpose;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_ProcessingPurpose objects.
 */
public interface PRIVACY_ProcessingPurposeRepository extends Repository<PRIVACY_ProcessingPurpose, String> {
}
