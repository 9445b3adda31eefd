package com.welvoza.server.core.utils.user;

import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * The directory of the program's accounts (USER_Login): finds the account a user names.
 */
@Component
public class CockpitDirectoryServiceImpl {

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	/**
	 * The login whose user name or e-mail address (case ignored) is the identification, as the
	 * result of a success; no success when there is none (deleted logins are not found).
	 */
	public CockpitHttpResponse<USER_Login> obtainAccount(String userIdentification) {
		CockpitHttpResponse<USER_Login> response = new CockpitHttpResponse<>();
		if (StringUtils.isBlank(userIdentification)) {
			response.setResult(null, Status.VALIDATE);
			return response;
		}
		List<USER_Login> logins = entityManager
				.createQuery("SELECT l FROM USER_Login l WHERE (LOWER(l.username) = :identification OR LOWER(l.emailaddress) = :identification)"
						+ " AND (l.objdeleted IS NULL OR l.objdeleted = false) ORDER BY l.objcreation", USER_Login.class)
				.setParameter("identification", userIdentification.trim().toLowerCase()).getResultList();
		if (logins.isEmpty()) {
			response.setResult(null, Status.FAILURE_CANCELLED);
			response.setResponse("No account found");
		} else {
			response.setResult(logins.get(0), Status.SUCCESS);
		}
		return response;
	}

	/**
	 * The login with this user name or e-mail address, as obtainAccount(identification), when it
	 * belongs to the client domain with this id (any client domain without one); the password is
	 * not checked here (null: the caller has verified the person otherwise, e.g. by a sign-in
	 * provider). No success for a login of another client domain.
	 */
	public CockpitHttpResponse<USER_Login> obtainAccount(String userIdentification, String password, String forClientDomainId) {
		CockpitHttpResponse<USER_Login> response = obtainAccount(userIdentification);
		USER_Login login = response.getResult();
		if (login != null && StringUtils.isNotBlank(forClientDomainId)) {
			String domainId = login.getDefaultClientDomain() != null ? login.getDefaultClientDomain().getId() : login.getSecclientdomainId();
			if (!forClientDomainId.equals(domainId)) {
				response = new CockpitHttpResponse<>();
				response.setResult(null, Status.FAILURE_CANCELLED);
				response.setResponse("No account found in the client domain");
			}
		}
		return response;
	}

	/** The pending link to an outside sign-in provider requested with this state (the newest); null without one. */
	public com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal obtainExternalAccountsPending(String state) {
		if (StringUtils.isBlank(state)) {
			return null;
		}
		List<com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal> pending = entityManager
				.createNamedQuery("user_LoginExternal.pendingByState", com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal.class)
				.setParameter("state", state).getResultList();
		return pending.isEmpty() ? null : pending.get(0);
	}

	/**
	 * Confirms the token (by id) handed out to a user signing in through single sign-on for the login
	 * with this id: a success with the token when it is valid and belongs to that login; no success
	 * (and no token) otherwise.
	 */
	public CockpitHttpResponse<com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken> updateTokenForUser(String token, String userObjId) {
		CockpitHttpResponse<com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken> response = new CockpitHttpResponse<>();
		com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken apiToken = StringUtils.isBlank(token) ? null
				: entityManager.find(com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken.class, token);
		if (!com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService.isValid(apiToken) || apiToken.getForUser() == null
				|| !apiToken.getForUser().getId().equals(userObjId)) {
			response.setError("No valid token found for the user");
			return response;
		}
		response.setSuccess(apiToken, "Token confirmed");
		return response;
	}
}
