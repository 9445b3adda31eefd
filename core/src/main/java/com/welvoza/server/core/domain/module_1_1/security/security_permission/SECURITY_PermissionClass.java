package com.welvoza.server.core.domain.module_1_1.security.security_permission;

import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The static facts of the class SECURITY_Permission: the roles of which a user needs one to see
 * the permissions and who holds them (the client domain's administrator, a domain administrator,
 * an administrator of the domain administration app).
 */
public class SECURITY_PermissionClass {

	private static final List<String> REQUIRED_ROLES = Arrays.asList(UserContextUtil.ADMIN_ROLE, "ROLE_DOMAINADMIN",
			"APP::1_1::DOMAINADMIN@ROLE_ADMINISTRATOR");

	public List<String> getRequiredRoles() {
		return REQUIRED_ROLES;
	}
}
