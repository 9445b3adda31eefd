package com.welvoza.server.core.repository.module_1_1.system.user.user_login;

import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USER_Login objects.
 */
public interface USER_LoginRepository extends Repository<USER_Login, String> {
}
