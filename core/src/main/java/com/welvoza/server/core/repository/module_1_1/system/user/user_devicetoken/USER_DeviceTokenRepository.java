package com.welvoza.server.core.repository.module_1_1.system.user.user_devicetoken;

import com.welvoza.server.core.domain.module_1_1.system.user.user_devicetoken.USER_DeviceToken;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USER_DeviceToken objects.
 */
public interface USER_DeviceTokenRepository extends Repository<USER_DeviceToken, String> {
}
