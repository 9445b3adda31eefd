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
	 * the link to the outside sign-in provider and the referers given. The reference at the issuer
	 * (externalReference) and the action after signing in are not kept. Null without a login.
	 */
	public USER_ApiToken ensureApiTokenForUser(USER_ApiTokenType tokenType, IUSER_Login forUser, IUSER_LoginExternal forLoginExternal,
			IORGANIZATION_Assignment forUserRole, String forReferers, String purpose, String externalReference, Date validUntil,
			USERXP_ActionType afterLoginAction, String afterLoginTarget, boolean allowUserOverride) {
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
}
