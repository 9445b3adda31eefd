package com.welvoza.server.core.repository.module_1_1.system.user.user_mfasecret;

import com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret.USER_MfaSecret;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USER_MfaSecret objects.
 */
public interface USER_MfaSecretRepository extends Repository<USER_MfaSecret, String> {
}
