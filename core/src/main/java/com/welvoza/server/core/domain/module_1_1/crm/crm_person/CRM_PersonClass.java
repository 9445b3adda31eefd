package com.welvoza.server.core.domain.module_1_1.crm.crm_person;

import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The static facts of the class CRM_Person: the roles of which a user needs one to work with the
 * CRM (the client domain's administrator, or a user or administrator of the CRM feature).
 */
public class CRM_PersonClass {

	private static final List<String> REQUIRED_ROLES = Arrays.asList(UserContextUtil.ADMIN_ROLE, "FEATURE::1_1::CRM@ROLE_USER",
			"FEATURE::1_1::CRM@ROLE_ADMINISTRATOR");

	public List<String> getRequiredRoles() {
		return REQUIRED_ROLES;
	}
}
