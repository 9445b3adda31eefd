package com.welvoza.server.core.repository.module_1_1.privacy.privacy_purposetransmition;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_purposetransmition.PRIVACY_PurposeTransmition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_PurposeTransmition objects.
 */
public interface PRIVACY_PurposeTransmitionRepository extends Repository<PRIVACY_PurposeTransmition, String> {
}
