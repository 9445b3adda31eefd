package com.welvoza.server.core.domain.module_1_1.organization.organization_assignment;

import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.CockpitMetaData;

import java.util.Arrays;
import java.util.List;

/**
 * The static facts of the class ORGANIZATION_Assignment: its endpoint name and the roles of which a
 * user needs one to work with the organisation's assignments (the client domain's administrator, or a
 * user or administrator of the organisation management feature).
 */
public class ORGANIZATION_AssignmentClass extends CockpitMetaData {

	private static final long serialVersionUID = 1L;

	private static final List<String> REQUIRED_ROLES = Arrays.asList(UserContextUtil.ADMIN_ROLE,
			"FEATURE::1_1::ORGANIZATION_MANAGEORGANIZATIONFEATURE@ROLE_USER", "FEATURE::1_1::ORGANIZATION_MANAGEORGANIZATIONFEATURE@ROLE_ADMINISTRATOR");

	public ORGANIZATION_AssignmentClass() {
		super("module_1_1-organization-organization_assignment");
	}

	@Override
	public List<String> getRequiredRoles() {
		return REQUIRED_ROLES;
	}
}
