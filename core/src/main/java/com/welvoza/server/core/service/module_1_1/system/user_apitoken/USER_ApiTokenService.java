package com.welvoza.server.core.service.module_1_1.system.user_apitoken;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternal.IUSER_LoginExternal;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;
import com.welvoza.server.core.repository.module_1_1.system.user.user_apitoken.USER_ApiTokenRepository;
import com.welvoza.server.core.utils.session.SecurityHelper;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.communication.facade.CockpitHttpResponse;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Issues the tokens logins sign in with instead of their password: a token (loginToken) with a
 * secret kept encrypted for it (loginTokenKey), of a type, for a purpose (its name, e.g. oauth2),
 * valid until a time.
 */
@Service("user_ApiTokenService")
@Transactional
public class USER_ApiTokenService {

	private static final SecureRandom RANDOM = new SecureRandom();

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Autowired
	private USER_ApiTokenRepository uSER_ApiTokenRepository;

	@Autowired
	private SecurityHelper securityHelper;

	/**
	 * The valid token of the type and purpose of the login (for the assignment given), else a new
	 * one valid until the time given; with allowUserOverride always a new one. The token is tied to
	 * the link to the outside sign-in provider and the referers given, and keeps what the client does
	 * after signing in with it (its step: the dashboard to open for openDashboard, else the object).
	 * The reference at the issuer (externalReference) is not kept. Null without a login.
	 */
	public USER_ApiToken ensureApiTokenForUser(USER_ApiTokenType tokenType, IUSER_Login forUser, IUSER_LoginExternal forLoginExternal,
			IORGANIZATION_Assignment forUserRole, String forReferers, String purpose, String externalReference, Date validUntil,
			USERXP_ActionType afterLoginAction, String afterLoginTarget, boolean allowUserOverride) {
		return ensureApiTokenForUser(tokenType, forUser, forLoginExternal, forUserRole, forReferers, purpose, externalReference, validUntil, afterLoginAction,
				afterLoginTarget, allowUserOverride, false);
	}

	/** As above, for no referers in particular, reusing a valid token. */
	public USER_ApiToken ensureApiTokenForUser(USER_ApiTokenType tokenType, IUSER_Login forUser, IUSER_LoginExternal forLoginExternal,
			IORGANIZATION_Assignment forUserRole, String purpose, String externalReference, Date validUntil, USERXP_ActionType afterLoginAction,
			String afterLoginTarget) {
		return ensureApiTokenForUser(tokenType, forUser, forLoginExternal, forUserRole, null, purpose, externalReference, validUntil, afterLoginAction,
				afterLoginTarget, false, false);
	}

	/**
	 * As above; a new token made with singleUse only serves to be exchanged once by the token login
	 * (useOtaTokenAndInvalidate), its secret does not sign in.
	 */
	public USER_ApiToken ensureApiTokenForUser(USER_ApiTokenType tokenType, IUSER_Login forUser, IUSER_LoginExternal forLoginExternal,
			IORGANIZATION_Assignment forUserRole, String forReferers, String purpose, String externalReference, Date validUntil,
			USERXP_ActionType afterLoginAction, String afterLoginTarget, boolean allowUserOverride, boolean singleUse) {
		if (forUser == null) {
			return null;
		}
		USER_Login login = entityManager.find(USER_Login.class, forUser.getId());
		if (login == null) {
			return null;
		}
		if (!allowUserOverride) {
			USER_ApiToken example = new USER_ApiToken(false);
			example.setForUser(login);
			example.setLoginTokenType(tokenType);
			List<USER_ApiToken> tokens = uSER_ApiTokenRepository.find(example, AccessFor.FIND_INTERNAL);
			Date now = new Date();
			for (USER_ApiToken token : tokens) {
				if (StringUtils.equals(token.getObjname(), purpose) && (token.getValiduntil() == null || token.getValiduntil().after(now))
						&& !Boolean.TRUE.equals(token.getObjdeleted())
						&& (forUserRole == null || token.getForUserRole() != null && forUserRole.getId().equals(token.getForUserRole().getId()))) {
					return token;
				}
			}
		}
		USER_ApiToken token = uSER_ApiTokenRepository.getNewWithDefaults();
		token.generateId();
		token.setForUser(login);
		token.setLoginTokenType(tokenType);
		token.setObjname(purpose);
		token.setValiduntil(validUntil);
		token.setForReferers(forReferers);
		token.setStepActionType(afterLoginAction);
		if (USERXP_ActionType.openDashboard.equals(afterLoginAction)) {
			token.setStepOpenDashboardId(afterLoginTarget);
		} else {
			token.setStepForEntityInstance(afterLoginTarget);
		}
		token.setSingleUse(singleUse ? Boolean.TRUE : null);
		if (forUserRole != null) {
			token.setForUserRole(entityManager.find(ORGANIZATION_Assignment.class, forUserRole.getId()));
		}
		if (forLoginExternal != null) {
			token.setForLoginExternal(entityManager.find(USER_LoginExternal.class, forLoginExternal.getId()));
		}
		token.setLoginToken(UUID.randomUUID().toString());
		byte[] secret = new byte[24];
		RANDOM.nextBytes(secret);
		token.setLoginTokenKey(securityHelper.encrypt(token, Base64.getUrlEncoder().withoutPadding().encodeToString(secret)));
		uSER_ApiTokenRepository.save(token);
		uSER_ApiTokenRepository.flush();
		return token;
	}

	/** Records how the login signed in with the token (e.g. SSO); nothing for null. */
	public void updateLoginMethod(USER_ApiToken token, USER_LoginAuthMethods loginMethod) {
		if (token == null) {
			return;
		}
		token.setLoginAuthMethod(loginMethod);
		uSER_ApiTokenRepository.save(token);
	}

	@Autowired
	private com.welvoza.server.core.utils.user.UserContextUtil userContext;

	/** The signed-in user's CLIENT token for the purpose (e.g. the client's user agent), valid until logout; null without a signed-in user. */
	public USER_ApiToken ensureApiTokenForCurrentUser(IORGANIZATION_Assignment forUserRole, String forReferers, String purpose, String externalReference) {
		return ensureApiTokenForCurrentUser(USER_ApiTokenType.CLIENT, forUserRole, forReferers, purpose, externalReference, null);
	}

	/** The signed-in user's token of the type and purpose, valid until the time given (null: until logout); null without a signed-in user. */
	public USER_ApiToken ensureApiTokenForCurrentUser(USER_ApiTokenType tokenType, IORGANIZATION_Assignment forUserRole, String forReferers, String purpose,
			String externalReference, Date validUntil) {
		return ensureApiTokenForUser(tokenType, userContext.getCurrentUserObject(), null, forUserRole, forReferers, purpose, externalReference, validUntil, null,
				null, false);
	}

	/**
	 * Signs in with the id of a token handed out before (a one-time token, a password reset link, a
	 * website's shared token): the token must be valid, of the user given (if one is) and, where it
	 * names referers, asked for from one of them (the referer starts with one of its lines). A shared
	 * token is the result itself and stays valid; any other is used up (deleted) and a new token of
	 * the type given (for the client, purpose its description) takes its place, with its step. A
	 * failure has no result.
	 */
	public CockpitHttpResponse<USER_ApiToken> useOtaTokenAndInvalidate(USER_ApiTokenType tokenType, String tokenId, String clientDescription, String clientId,
			String tokenUserId, String referer) {
		CockpitHttpResponse<USER_ApiToken> response = new CockpitHttpResponse<>();
		USER_ApiToken token = StringUtils.isBlank(tokenId) ? null : entityManager.find(USER_ApiToken.class, tokenId);
		if (!isValid(token) || token.getForUser() == null) {
			response.setError("The token is not valid");
			return response;
		}
		if (StringUtils.isNotBlank(tokenUserId) && !tokenUserId.equals(token.getForUser().getId())) {
			response.setError("The token is not valid for the user");
			return response;
		}
		if (StringUtils.isNotBlank(token.getForReferers())) {
			boolean refererAllowed = false;
			for (String allowed : token.getForReferers().split("\\r?\\n|,")) {
				if (StringUtils.isNotBlank(allowed) && StringUtils.startsWith(referer, allowed.trim())) {
					refererAllowed = true;
				}
			}
			if (!refererAllowed) {
				response.setError("The token is not valid for the referer");
				return response;
			}
		}
		if (USER_ApiTokenType.SHARED.equals(token.getLoginTokenType())) {
			response.setSuccess(token, "Shared token");
			return response;
		}
		invalidate(token);
		String purpose = StringUtils.defaultIfBlank(StringUtils.abbreviate(clientDescription, 250), clientId);
		USER_ApiToken clientToken = ensureApiTokenForUser(tokenType, token.getForUser(), token.getForLoginExternal(), token.getForUserRole(), null, purpose, clientId,
				null, null, null, true);
		clientToken.setStepActionType(token.getStepActionType());
		clientToken.setStepOpenDashboardId(token.getStepOpenDashboardId());
		clientToken.setStepForEntityInstance(token.getStepForEntityInstance());
		clientToken.setLoginAuthMethod(token.getLoginAuthMethod());
		uSER_ApiTokenRepository.save(clientToken);
		response.setSuccess(clientToken, "Token used");
		return response;
	}

	/**
	 * Ends the signed-in session: the token the request or the session signed in with is used up
	 * (deleted), the session is invalidated and the request is signed out. False when nobody was
	 * signed in.
	 */
	public boolean logout() {
		boolean signedIn = userContext.isSignedIn();
		org.springframework.security.core.Authentication authentication = org.springframework.security.core.context.SecurityContextHolder.getContext()
				.getAuthentication();
		if (authentication != null && authentication.getDetails() instanceof com.welvoza.server.core.security.ApiTokenAuthenticationProvider.ApiTokenDetails) {
			invalidate(entityManager.find(USER_ApiToken.class,
					((com.welvoza.server.core.security.ApiTokenAuthenticationProvider.ApiTokenDetails) authentication.getDetails()).getTokenId()));
		}
		invalidate(userContext.getCurrentApiTokenObject());
		org.springframework.web.context.request.RequestAttributes attributes = org.springframework.web.context.request.RequestContextHolder.getRequestAttributes();
		if (attributes instanceof org.springframework.web.context.request.ServletRequestAttributes) {
			javax.servlet.http.HttpSession session = ((org.springframework.web.context.request.ServletRequestAttributes) attributes).getRequest().getSession(false);
			if (session != null) {
				session.invalidate();
			}
		}
		org.springframework.security.core.context.SecurityContextHolder.clearContext();
		return signedIn;
	}

	/** Whether the token is there, not deleted and not expired. */
	public static boolean isValid(USER_ApiToken token) {
		return token != null && !Boolean.TRUE.equals(token.getObjdeleted()) && (token.getValiduntil() == null || token.getValiduntil().after(new Date()));
	}

	private void invalidate(USER_ApiToken token) {
		if (token != null && !Boolean.TRUE.equals(token.getObjdeleted())) {
			token.setObjdeleted(true);
			token.setValiduntil(new Date());
			uSER_ApiTokenRepository.save(token);
		}
	}
}
