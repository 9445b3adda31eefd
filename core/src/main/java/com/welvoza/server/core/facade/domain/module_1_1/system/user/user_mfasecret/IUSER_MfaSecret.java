package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecret;

import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;

/**
 * A second-factor secret of a login (e.g. a one-time password), valid until its validuntil unless
 * disabled.
 */
public interface IUSER_MfaSecret extends IBASE_Object {

	USER_Login getForUser();

	void setForUser(IUSER_Login forUser);

	/** The id of the login, read from the stored reference. */
	String getForUserId();

	USER_MfaSecretType getSecretType();

	void setSecretType(USER_MfaSecretType secretType);

	String getSecret();

	void setSecret(String secret);

	Boolean getSecretDisabled();

	void setSecretDisabled(Boolean secretDisabled);
}
