package com.welvoza.apps.clientdomain.selfservice;

import com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret.USER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitoken.IUSER_ApiToken;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecret.IUSER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;

import io.promind.communication.facade.CockpitHttpResponse;

import java.util.Date;
import java.util.List;

/**
 * The secrets of a login's second factor (one-time passwords …): made when the user has no valid one,
 * and listed while they are valid.
 */
public interface IUSER_MfaSecretService {

	/** A secret for the token's user, valid as long as the token. */
	CockpitHttpResponse<USER_MfaSecret> ensureSecret(USER_MfaSecretType secretType, IUSER_ApiToken apiToken, String value);

	/** A secret for the user, valid for 5 minutes. */
	CockpitHttpResponse<USER_MfaSecret> ensureSecret(USER_MfaSecretType secretType, IUSER_Login forUser, String value);

	/**
	 * A new secret with the value, valid until the date, unless the user has a valid secret of the type
	 * already; the new secret is the response's result.
	 */
	CockpitHttpResponse<USER_MfaSecret> ensureSecret(USER_MfaSecretType secretType, IUSER_Login forUser, Date validUntil, String value);

	/** The user's valid secrets of the type. */
	List<IUSER_MfaSecret> getSecret(USER_MfaSecretType secretType, IUSER_Login forUser);
}
