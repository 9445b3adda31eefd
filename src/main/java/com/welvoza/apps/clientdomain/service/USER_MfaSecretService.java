/*
 * Finds or creates multi-factor secrets for a user login, and lists a user's current secrets. The
 * three ensureSecret overloads end in the four-argument version: the api-token form takes the user
 * and expiry from the token, and the login form sets expiry five minutes from now. That version
 * queries enabled, non-deleted secrets of the given type through the EntityManager and returns the
 * first that passes the validity check. Otherwise it creates and saves a new secret, but only for
 * OTP. getSecret runs a looser query by user id and applies the same validity check in memory.
 */
package com.welvoza.apps.clientdomain.service;

import com.welvoza.apps.clientdomain.selfservice.IUSER_MfaSecretService;
import com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret.USER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitoken.IUSER_ApiToken;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecret.IUSER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;
import com.welvoza.server.core.repository.module_1_1.system.user.user_mfasecret.USER_MfaSecretRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.google.common.collect.Lists;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("user_MfaSecretService")
@Transactional
public class USER_MfaSecretService extends CockpitServiceBase implements IUSER_MfaSecretService {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(USER_MfaSecretService.class);

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Autowired
	private USER_MfaSecretRepository uSER_MfaSecretRepository;

	@Override
	public CockpitHttpResponse<USER_MfaSecret> ensureSecret(final USER_MfaSecretType secretType, final IUSER_ApiToken apiToken, final String value) {
		// apiToken must be non-null. The secret expires with the token, and a null token
		// validuntil falls back to five minutes for OTP.
		return ensureSecret(secretType, apiToken.getForUser(), apiToken.getValiduntil(), value);
	}

	@Override
	public CockpitHttpResponse<USER_MfaSecret> ensureSecret(final USER_MfaSecretType secretType, final IUSER_Login forUser, final String value) {
		// For example, a call at 10:00 gives a new secret valid until 10:05.
		return ensureSecret(secretType, forUser, DateUtils.addMinutes(DateUtils.now(),5), value);
	}
	
	@Override
	public CockpitHttpResponse<USER_MfaSecret> ensureSecret(final USER_MfaSecretType secretType, final IUSER_Login forUser, final Date validUntil, final String value) {

		// Get existing secrets
		String query = "SELECT secret FROM USER_MfaSecret secret WHERE (secret.forUser = (:forUser)) AND (secret.secretType = (:secretType)) AND (secret.secretDisabled IS NOT (:isDisabled)) AND (secret.objdeleted IS NULL OR secret.objdeleted = :deleted)";


		// Matches only secrets for this login and type that are not disabled and whose objdeleted
		// is null or false.
		Query queryUsers = entityManager.createQuery(query);
		queryUsers.setParameter("forUser", forUser);
		queryUsers.setParameter("secretType", secretType);
		queryUsers.setParameter("isDisabled", true);
		queryUsers.setParameter("deleted", false);
		
		CockpitHttpResponse<USER_MfaSecret> response = new CockpitHttpResponse<USER_MfaSecret>();
		
		USER_MfaSecret userSecret = null;
		@SuppressWarnings("unchecked")
		List<USER_MfaSecret> secretList = queryUsers.getResultList();
		if (secretList != null) {
			for (USER_MfaSecret mfaSecret : secretList) {
				// Skip invalid secrets
				if (mfaSecret.getValiduntil() != null && (DateUtils.isBeforeDate(mfaSecret.getValiduntil()) == false || Boolean.TRUE.equals(mfaSecret.getSecretDisabled()))) {
					continue;
				} else {
					// When an existing secret is found, it is put into the response.
					userSecret = mfaSecret;
					// The first accepted row wins and later rows are not examined. The passed
					// value is neither compared with nor stored on an existing secret.
					response.setResult(userSecret, Status.SUCCESS);
					break;
				}
			}
		}

		// Only OTP creates a secret. For any other type, or a null type, with no accepted match,
		// setResult is never called on the returned response.
		if (userSecret == null && secretType != null) {
			switch (secretType) {
				case OTP:
					// Create a new secret
					userSecret = uSER_MfaSecretRepository.getNewWithDefaults();
					userSecret.setForUser(forUser);
					userSecret.setSecretType(secretType);
					userSecret.setSecret(value);
					userSecret.setValiduntil(validUntil);
					// forUser must be non-null here, since its client domain is copied onto the
					// new secret.
					userSecret.setSecclientdomain(forUser.getSecclientdomain());
					if (userSecret.getValiduntil() == null) {
						// A null validUntil falls back to five minutes from now, the same default
						// the login-only overload uses.
						userSecret.setValiduntil(DateUtils.addMinutes(DateUtils.now(), 5));
					}
					uSER_MfaSecretRepository.save(userSecret);
					response.setResult(userSecret, Status.SUCCESS);
					break;
				default:
					break;
			}
		}

		return response;
	}

	@Override
	public List<IUSER_MfaSecret> getSecret(final USER_MfaSecretType secretType, final IUSER_Login forUser) {
		List<IUSER_MfaSecret> mfaSecrets = Lists.newArrayList();

		// Get existing secrets
		String query = "SELECT secret FROM USER_MfaSecret secret WHERE (secret.forUserId = (:forUserId)) AND (secret.secretType = (:secretType))";

		Query queryUsers = entityManager.createQuery(query);
		queryUsers.setParameter("forUserId", forUser.getId());
		queryUsers.setParameter("secretType", secretType);

		@SuppressWarnings("unchecked")
		List<USER_MfaSecret> secretList = queryUsers.getResultList();
		if (secretList != null) {	
			for (USER_MfaSecret mfaSecret : secretList) {
				// Skip invalid secrets
				if (mfaSecret.getValiduntil() != null && (DateUtils.isBeforeDate(mfaSecret.getValiduntil()) == false || Boolean.TRUE.equals(mfaSecret.getSecretDisabled()))) {
					continue;
				} else {
					mfaSecrets.add(mfaSecret);
				}
			}
		}
		
		return mfaSecrets;
	}
}
