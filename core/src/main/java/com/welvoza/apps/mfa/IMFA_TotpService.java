package com.welvoza.apps.mfa;

import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;

/**
 * The second factor of signing in with an authenticator app: time-based one-time passwords (TOTP,
 * RFC 6238) from the key stored for a login.
 */
public interface IMFA_TotpService {

	/** Whether the login with this e-mail address has an authenticator key (its sign-in asks for a code). */
	boolean userHasMfa(String userEMailAddress);

	/** Whether the code is the current one (or the one before or after it) of the key of the login with this e-mail address. */
	boolean verify(String userEMailAddress, String totpKey);

	/** Removes the authenticator keys of the login, so that it signs in without a code. */
	void removeTotp(IUSER_Login user);
}
