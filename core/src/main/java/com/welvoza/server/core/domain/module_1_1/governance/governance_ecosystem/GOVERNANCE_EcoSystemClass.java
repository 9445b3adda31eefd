package com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem;

import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The static facts of the class GOVERNANCE_EcoSystem: the roles of which a user needs one to work
 * with governance (the client domain's administrator, a user of the governance app, or the
 * administrator of the corporate governance feature).
 */
public class GOVERNANCE_EcoSystemClass {

	private static final List<String> REQUIRED_ROLES = Arrays.asList(UserContextUtil.ADMIN_ROLE, "APP::1_1::GOVERNANCE",
			"FEATURE::1_1::GOVERNANCE_CORPORATEGOVERNENACE@ROLE_ADMINISTRATOR");

	public List<String> getRequiredRoles() {
		return REQUIRED_ROLES;
	}
}
