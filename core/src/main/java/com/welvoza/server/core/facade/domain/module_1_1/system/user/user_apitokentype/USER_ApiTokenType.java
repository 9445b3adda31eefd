package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype;

/**
 * The kind of an API token: one shared by the visitors of a website (SHARED), one of a client
 * signed in with it (CLIENT), one for a single use (OTA), one of a sign-in through an outside
 * provider or a second factor (OAUTH2), or the link of a password reset (PASSRESET).
 */
public enum USER_ApiTokenType {
	SHARED, CLIENT, OTA, OAUTH2, PASSRESET;
}
