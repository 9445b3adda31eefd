package com.welvoza.server.core.facade.app;

import org.springframework.http.ResponseEntity;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.security.CockpitSecurityService;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;

import java.io.Serializable;
import java.util.List;

/**
 * The base of the parts' REST controllers: each describes its endpoints in its help.
 */
public abstract class CockpitRestServerBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Help getHelp();

	/**
	 * The apps and features (e.g. APP::1_1::CLMEXCHANGE) whose roles the controller's endpoints require;
	 * null: no restriction.
	 */
	public List<String> getAppsAndFeatureReferences() {
		return null;
	}

	/**
	 * Whether the signed-in user may use the endpoints: always without app or feature references, else
	 * when the user holds one of them as a role (a client domain's administrator holds them all). On
	 * refusal the reason becomes the message of the response; the outcome is noted beneath the log entry.
	 */
	public boolean hasAnyRole(ILogEntry logEntry, CockpitRestResponse<?> responseObject) {
		List<String> appsAndFeatureReferences = getAppsAndFeatureReferences();
		if (appsAndFeatureReferences == null) {
			return true;
		}
		CockpitHttpResponse<IBASEObject> authorized = AppContext.getBean(CockpitSecurityService.class).isAuthorized(logEntry, appsAndFeatureReferences);
		if (!authorized.isSuccess()) {
			if (responseObject != null) {
				responseObject.setMessage(authorized.getResponse());
			}
			return false;
		}
		return true;
	}

	/**
	 * Whether these roles (the signed-in user's) may use the endpoint: always when the controller
	 * names no app or feature references, else when one role is among them (a client domain's
	 * administrator holds them all); with ignoreRoleLevel a role counts at any level
	 * (APP::1_1::X@ROLE_USER for APP::1_1::X). On refusal the message of the response names the endpoint.
	 */
	public boolean isAuthorized(String endpointIdentifier, CockpitRestResponse<?> responseObject, List<String> roles, boolean ignoreRoleLevel) {
		List<String> appsAndFeatureReferences = getAppsAndFeatureReferences();
		if (appsAndFeatureReferences == null) {
			return true;
		}
		if (roles != null) {
			for (String role : roles) {
				String withoutLevel = ignoreRoleLevel && role.contains("@") ? role.substring(0, role.indexOf('@')) : role;
				if (com.welvoza.server.core.utils.user.UserContextUtil.ADMIN_ROLE.equals(role) || appsAndFeatureReferences.contains(role)
						|| appsAndFeatureReferences.contains(withoutLevel)) {
					return true;
				}
			}
		}
		if (responseObject != null) {
			responseObject.setMessage("Not authorized for " + endpointIdentifier + ": one of the roles " + appsAndFeatureReferences + " is required");
		}
		return false;
	}

	/** A text parameter of an endpoint, titled by its name. */
	public HelpParameter getDefaultParameter(String name, ParameterType parameterType, boolean required) {
		return new HelpParameter(parameterType, ParameterDataType.STRING, name, required, null, name, name, name, name);
	}

	/** A text path parameter of an endpoint, titled by its name. */
	public HelpParameter getDefaultParameter(String name, boolean required) {
		return getDefaultParameter(name, ParameterType.PATH, required);
	}

	/**
	 * The search the request body gives (CockpitSearch as JSON); an empty search without a body. A body
	 * that is no search gives an empty search, and the response says so in its message.
	 */
	public io.promind.adapter.facade.model.CockpitSearch getQueryString(String body, CockpitRestResponse<?> response) {
		if (body == null || body.isBlank()) {
			return new io.promind.adapter.facade.model.CockpitSearch();
		}
		try {
			io.promind.adapter.facade.model.CockpitSearch search = io.promind.adapter.facade.gson.GsonCockpit.createDefault().fromJson(body,
					io.promind.adapter.facade.model.CockpitSearch.class);
			return search != null ? search : new io.promind.adapter.facade.model.CockpitSearch();
		} catch (com.google.gson.JsonParseException e) {
			if (response != null) {
				response.setMessage("The search is invalid: " + e.getMessage());
			}
			return new io.promind.adapter.facade.model.CockpitSearch();
		}
	}

	/** Whether the request was made by the user rather than by the client on its own (auto=true, e.g. a refresh). */
	public boolean isUserAction(String auto) {
		return !"true".equalsIgnoreCase(org.apache.commons.lang3.StringUtils.trim(auto));
	}

	/** A bad-request answer carrying the message. */
	public ResponseEntity<CockpitRestResponse<Object>> returnErrorMessage(String message) {
		CockpitRestResponse<Object> response = new CockpitRestResponse<>();
		response.setSuccess(false);
		response.setMessage(message);
		return new ResponseEntity<>(response, org.springframework.http.HttpStatus.BAD_REQUEST);
	}

	/**
	 * Whether the signed-in user holds one of the roles (a client domain's administrator holds them
	 * all); on refusal the reason becomes the message of the response.
	 */
	public boolean hasRequiredRole(ILogEntry logEntry, CockpitRestResponse<?> responseObject, List<String> requiredRoles) {
		CockpitHttpResponse<IBASEObject> authorized = AppContext.getBean(CockpitSecurityService.class).isAuthorized(logEntry, requiredRoles);
		if (!authorized.isSuccess()) {
			if (responseObject != null) {
				responseObject.setMessage(authorized.getResponse());
			}
			return false;
		}
		return true;
	}

	/**
	 * Whether the signed-in user may use the endpoint as a user: a signed-in user when the controller
	 * names no app or feature references, else one holding a role of one of them (user, contributor or
	 * administrator).
	 */
	public boolean hasUserRole(ILogEntry logEntry, CockpitRestResponse<?> responseObject) {
		List<String> references = getAppsAndFeatureReferences();
		if (references == null) {
			if (!AppContext.getBean(com.welvoza.server.core.utils.user.UserContextUtil.class).isSignedIn()) {
				if (responseObject != null) {
					responseObject.setMessage("Not authorized: sign in first");
				}
				return false;
			}
			return true;
		}
		List<String> roles = new java.util.ArrayList<>();
		for (String reference : references) {
			roles.add(reference + "@ROLE_USER");
			roles.add(reference + "@ROLE_CONTRIBUTOR");
			roles.add(reference + "@ROLE_ADMINISTRATOR");
		}
		return hasRequiredRole(logEntry, responseObject, roles);
	}

	/**
	 * Whether the signed-in user is an administrator: of the client domain, or of one of the
	 * controller's apps or features.
	 */
	public boolean hasAdminRole(ILogEntry logEntry, CockpitRestResponse<?> responseObject) {
		List<String> roles = new java.util.ArrayList<>();
		roles.add(com.welvoza.server.core.utils.user.UserContextUtil.ADMIN_ROLE);
		List<String> references = getAppsAndFeatureReferences();
		if (references != null) {
			for (String reference : references) {
				roles.add(reference + "@ROLE_ADMINISTRATOR");
			}
		}
		return hasRequiredRole(logEntry, responseObject, roles);
	}
}
