package com.welvoza.server.core.repository.module_1_1.privacy.privacy_safeguard;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_safeguard.PRIVACY_Safeguard;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PRIVACY_Safeguard objects.
 */
public interface PRIVACY_SafeguardRepository extends Repository<PRIVACY_Safeguard, String> {
}
