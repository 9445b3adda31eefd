package com.welvoza.server.core.utils.security;

import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Asks whether the signed-in user may access an object, by the ACL beans of its module, and whether
 * the user holds one of the roles an endpoint requires.
 */
@Service
public class CockpitSecurityService {

	@Autowired
	private CockpitObjectPersistence persistence;

	public boolean isAccessAllowed(Object instance, AccessFor accessFor) {
		return instance != null && persistence.accessGranted(instance, accessFor);
	}

	/**
	 * As above; inherited: the object is the one another inherits its access from (secinheritfrom,
	 * the project of a task), and access is inherited only where an ACL bean of its module grants it,
	 * so an object whose module has none grants nothing (FIND_INTERNAL and work without a signed-in
	 * user are not checked).
	 */
	public boolean isAccessAllowed(Object instance, AccessFor accessFor, boolean inherited) {
		if (!isAccessAllowed(instance, accessFor)) {
			return false;
		}
		return !inherited || AccessFor.FIND_INTERNAL.equals(accessFor) || !userContext.isSignedIn() || persistence.hasAclBean(instance);
	}

	@Autowired
	private UserContextUtil userContext;

	/**
	 * Whether the signed-in user holds one of the roles (a client domain's administrator holds them
	 * all; no roles: none is needed): a success, or a failure whose response says which roles are
	 * required. The outcome is noted beneath the activity entry.
	 */
	public CockpitHttpResponse<IBASEObject> isAuthorized(ILogEntry logEntry, List<String> requiredRoles) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
		if (userContext.isSignedIn() && (requiredRoles == null || requiredRoles.isEmpty() || userContext.isDomainAdmin() || userContext.hasAnyRole(requiredRoles))) {
			response.setResponseStatus(Status.SUCCESS);
		} else {
			response.setResponseStatus(Status.FAILURE_CANCELLED);
			response.setResponse("Not authorized: one of the roles " + requiredRoles + " is required");
		}
		if (logEntry != null) {
			logEntry.addChildEntry(response.isSuccess() ? Severity.INFO : Severity.WARN, "Authorization", response.isSuccess() ? "granted" : response.getResponse());
		}
		return response;
	}

	/**
	 * As above; with requireAll the user must hold every role, else one is enough; with
	 * ignoreRoleLevel a role also counts when held at any level (APP::1_1::X with APP::1_1::X@ROLE_USER).
	 */
	public CockpitHttpResponse<IBASEObject> isAuthorized(ILogEntry logEntry, List<String> requiredRoles, boolean requireAll, boolean ignoreRoleLevel) {
		boolean granted = false;
		if (userContext.isSignedIn()) {
			if (userContext.isDomainAdmin()) {
				granted = true;
			} else if (requireAll) {
				granted = requiredRoles == null || requiredRoles.stream().allMatch(role -> userContext.hasAnyRole(java.util.Collections.singletonList(role), ignoreRoleLevel));
			} else {
				granted = requiredRoles == null || requiredRoles.isEmpty() || userContext.hasAnyRole(requiredRoles, ignoreRoleLevel);
			}
		}
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
		if (granted) {
			response.setResponseStatus(Status.SUCCESS);
		} else {
			response.setResponseStatus(Status.FAILURE_CANCELLED);
			response.setResponse("Not authorized: " + (requireAll ? "all" : "one") + " of the roles " + requiredRoles + " is required");
		}
		if (logEntry != null) {
			logEntry.addChildEntry(response.isSuccess() ? Severity.INFO : Severity.WARN, "Authorization", response.isSuccess() ? "granted" : response.getResponse());
		}
		return response;
	}
}
