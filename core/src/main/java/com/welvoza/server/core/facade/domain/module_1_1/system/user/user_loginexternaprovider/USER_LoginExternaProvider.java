package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternaprovider;

/**
 * The outside sign-in provider a login is linked to (custom0: the configured OpenID Connect provider).
 */
public enum USER_LoginExternaProvider {
	GOOGLE, MICROSOFT, APPLE, FACEBOOK, CUSTOM0
}
