package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods;

/**
 * How a login signs in when it is not by its password: SSO, through the single sign-on provider;
 * NONE, not at all.
 */
public enum USER_LoginAuthMethods {

	SSO, NONE;
}
