package com.welvoza.server.core.domain.module_1_1.cms.cms_page;

import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The static facts of the class CMS_Page: the roles of which a user needs one to work with the
 * content management (the client domain's administrator, or a user or administrator of the CMS
 * feature).
 */
public class CMS_PageClass {

	private static final List<String> REQUIRED_ROLES = Arrays.asList(UserContextUtil.ADMIN_ROLE, "FEATURE::1_1::CMS_CONTENTMANAGEMENT@ROLE_USER",
			"FEATURE::1_1::CMS_CONTENTMANAGEMENT@ROLE_ADMINISTRATOR");

	public List<String> getRequiredRoles() {
		return REQUIRED_ROLES;
	}
}
