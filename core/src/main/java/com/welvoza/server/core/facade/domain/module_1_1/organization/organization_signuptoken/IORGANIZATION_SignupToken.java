package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_signuptoken;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;

/**
 * A token with which people sign up themselves, as members of the business unit it is for.
 */
public interface IORGANIZATION_SignupToken extends IBASE_Object {

	/** The token the person signs up with. */
	String getSignupToken();

	void setSignupToken(String signupToken);

	/** The business unit the people signing up with the token join. */
	ORGANIZATION_BusinessUnit getForBusinessUnit();

	void setForBusinessUnit(IORGANIZATION_BusinessUnit forBusinessUnit);
}
