package com.welvoza.server.core.security;

import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService;
import com.welvoza.server.core.utils.session.SecurityHelper;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Sign-in with an API token instead of a password (HTTP Basic with the token as user name and its
 * secret as password, as the token logins hand them out): the token must be valid, not only for a
 * single exchange, and its login enabled and not locked; the request then acts as the token's login
 * with its roles, the token's id kept in the details (logout uses it up). Anything else is left to
 * the password sign-in.
 */
public class ApiTokenAuthenticationProvider implements AuthenticationProvider {

	private final EntityManager entityManager;

	private final SecurityHelper securityHelper;

	private final TransactionTemplate transactionTemplate;

	public ApiTokenAuthenticationProvider(EntityManager entityManager, SecurityHelper securityHelper, TransactionTemplate transactionTemplate) {
		this.entityManager = entityManager;
		this.securityHelper = securityHelper;
		this.transactionTemplate = transactionTemplate;
	}

	@Override
	public Authentication authenticate(Authentication authentication) {
		String loginToken = authentication.getName();
		String secret = authentication.getCredentials() != null ? authentication.getCredentials().toString() : null;
		if (StringUtils.isBlank(loginToken) || StringUtils.isBlank(secret)) {
			return null;
		}
		return transactionTemplate.execute(status -> {
			List<USER_ApiToken> tokens = entityManager.createQuery("SELECT t FROM USER_ApiToken t WHERE t.loginToken = :loginToken", USER_ApiToken.class)
					.setParameter("loginToken", loginToken).getResultList();
			for (USER_ApiToken token : tokens) {
				USER_Login login = token.getForUser();
				if (!USER_ApiTokenService.isValid(token) || Boolean.TRUE.equals(token.getSingleUse()) || login == null || Boolean.FALSE.equals(login.getEnabled())
						|| Boolean.TRUE.equals(login.getLocked())) {
					continue;
				}
				String stored = securityHelper.decrypt(token, token.getLoginTokenKey());
				if (stored != null && MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8), secret.getBytes(StandardCharsets.UTF_8))) {
					UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(login.getUsername(), null,
							AuthorityUtils.commaSeparatedStringToAuthorityList(StringUtils.defaultString(login.getUserroles())));
					result.setDetails(new ApiTokenDetails(token.getId()));
					return result;
				}
			}
			return null;
		});
	}

	@Override
	public boolean supports(Class<?> authentication) {
		return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
	}

	/** The token a request signed in with. */
	public static class ApiTokenDetails implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String tokenId;

		public ApiTokenDetails(String tokenId) {
			this.tokenId = tokenId;
		}

		public String getTokenId() {
			return tokenId;
		}
	}
}
