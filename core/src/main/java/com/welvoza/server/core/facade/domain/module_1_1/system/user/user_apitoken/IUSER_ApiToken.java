package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitoken;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;

/**
 * A token a login signs in with instead of its password (e.g. the link of a password reset), valid
 * until its validuntil.
 */
public interface IUSER_ApiToken extends IBASE_Object {

	USER_Login getForUser();

	void setForUser(USER_Login forUser);

	/** The name the token signs in with. */
	String getLoginToken();

	void setLoginToken(String loginToken);

	USER_ApiTokenType getLoginTokenType();

	void setLoginTokenType(USER_ApiTokenType loginTokenType);

	/** The addresses (referers) the token may be used from, one a line. */
	String getForReferers();

	void setForReferers(String forReferers);

	/** The assignment the token signs in as. */
	ORGANIZATION_Assignment getForUserRole();

	void setForUserRole(ORGANIZATION_Assignment forUserRole);
}
