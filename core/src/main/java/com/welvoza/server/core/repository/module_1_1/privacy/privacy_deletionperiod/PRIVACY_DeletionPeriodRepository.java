package com.welvoza.server.core.repository.module_1_1.privacy.privacy_deletionperiod;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_deletionperiod.PRIVACY_DeletionPeriod;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_DeletionPeriod objects.
 */
public interface PRIVACY_DeletionPeriodRepository extends Repository<PRIVACY_DeletionPeriod, String> {
}
