package com.welvoza.server.core.domain.module_1_1.item.item_product;

import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The static facts of the class ITEM_Product: the roles of which a user needs one to work with
 * products (the client domain's administrator, or a user or administrator of the product
 * management feature).
 */
public class ITEM_ProductClass {

	private static final List<String> REQUIRED_ROLES = Arrays.asList(UserContextUtil.ADMIN_ROLE,
			"FEATURE::1_1::ITEM_PRODUCTMANAGEMENT@ROLE_USER", "FEATURE::1_1::ITEM_PRODUCTMANAGEMENT@ROLE_ADMINISTRATOR");

	public List<String> getRequiredRoles() {
		return REQUIRED_ROLES;
	}
}
