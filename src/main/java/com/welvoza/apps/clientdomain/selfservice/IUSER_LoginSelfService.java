package com.welvoza.apps.clientdomain.selfservice;

import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitoken.IUSER_ApiToken;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;

import io.promind.communication.facade.CockpitHttpResponse;

import java.io.Serializable;

/**
 * A user's self-service on his login: the password reset by mail (with a token-login link, or with a
 * new password) and the welcome mail of a new login.
 */
public interface IUSER_LoginSelfService extends Serializable {

	/**
	 * Mails the user found by name or e-mail address a link that signs him in with the token; null
	 * when there is no such user or no token.
	 */
	CockpitHttpResponse<String> requestPasswordResetWithToken(String userIdentification, IUSER_ApiToken token);

	/** Mails the user his login and a new password; a domain administrator only. */
	CockpitHttpResponse<String> sendWelcomeMail(IUSER_Login user_LoginInstance);

	/** As above; force sends it for anyone, e.g. on a self-service sign-up. */
	CockpitHttpResponse<String> sendWelcomeMail(IUSER_Login user_LoginInstance, boolean force);

	/** Mails the user a new password and sets it; for a domain administrator or the user himself, else null. */
	CockpitHttpResponse<String> requestPasswordReset(IUSER_Login user_LoginInstance);
}
