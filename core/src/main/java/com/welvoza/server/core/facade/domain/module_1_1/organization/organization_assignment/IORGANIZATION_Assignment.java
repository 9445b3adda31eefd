package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment;

import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A person's assignment in the organization; objects are owned by assignments.
 */
public interface IORGANIZATION_Assignment extends IBASE_Object {

	USER_Login getUser();

	void setUser(USER_Login user);
}
