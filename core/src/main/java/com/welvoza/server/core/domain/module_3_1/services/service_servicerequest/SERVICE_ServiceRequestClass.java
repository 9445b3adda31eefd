package com.welvoza.server.core.domain.module_3_1.services.service_servicerequest;

import com.welvoza.server.core.utils.user.UserContextUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The static facts of the class SERVICE_ServiceRequest: the roles of which a user needs one to work with
 * service requests (the client domain's administrator, or a user or administrator of the IT service
 * provisioning feature).
 */
public class SERVICE_ServiceRequestClass {

	private static final List<String> REQUIRED_ROLES = Arrays.asList(UserContextUtil.ADMIN_ROLE,
			"FEATURE::3_1::SERVICES_ITSERVICEPROVISIONING@ROLE_USER", "FEATURE::3_1::SERVICES_ITSERVICEPROVISIONING@ROLE_ADMINISTRATOR");

	public List<String> getRequiredRoles() {
		return REQUIRED_ROLES;
	}
}
