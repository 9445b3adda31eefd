package com.welvoza.server.core.repository.module_1_1.system.user.user_apitoken;

import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USER_ApiToken objects.
 */
public interface USER_ApiTokenRepository extends Repository<USER_ApiToken, String> {
}
