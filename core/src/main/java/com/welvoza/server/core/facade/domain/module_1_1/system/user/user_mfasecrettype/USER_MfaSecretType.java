package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype;

/**
 * The kind of a login's second-factor secret: OTP, a one-time password mailed to the user.
 */
public enum USER_MfaSecretType {

	OTP;
}
