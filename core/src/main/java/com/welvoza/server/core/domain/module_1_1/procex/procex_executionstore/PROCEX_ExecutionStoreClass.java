package com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore;

import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The static facts of the class PROCEX_ExecutionStore: the roles of which a user needs one to work
 * with the process executions (the client domain's administrator, or a user or administrator of
 * the process management feature).
 */
public class PROCEX_ExecutionStoreClass {

	private static final List<String> REQUIRED_ROLES = Arrays.asList(UserContextUtil.ADMIN_ROLE, "FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE@ROLE_USER",
			"FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE@ROLE_ADMINISTRATOR");

	public List<String> getRequiredRoles() {
		return REQUIRED_ROLES;
	}
}
