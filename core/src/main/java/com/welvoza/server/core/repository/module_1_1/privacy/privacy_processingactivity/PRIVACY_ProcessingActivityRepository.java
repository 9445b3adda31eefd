package com.welvoza.server.core.repository.module_1_1.privacy.privacy_processingactivity;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_processingactivity.PRIVACY_ProcessingActivity;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_ProcessingActivity objects.
 */
public interface PRIVACY_ProcessingActivityRepository extends Repository<PRIVACY_ProcessingActivity, String> {
}
