package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype;

/**
 * The kind of a login's second-factor secret: OTP, a one-time password mailed to the user; TOTP, the
 * key (Base32) of an authenticator app that gives time-based one-time passwords (RFC 6238).
 */
public enum USER_MfaSecretType {

	OTP, TOTP;
}
