/*
 * Checks and removes authenticator codes for logins found by e-mail address. userHasMfa and verify
 * both run getLogins and then getValidKeys. verify then decodes each key and compares the given
 * code with getCode for three time steps, returning at the first match. removeTotp works by login
 * id and skips the validity filter.
 */
package com.welvoza.apps.mfa;

import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret.USER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;
import com.welvoza.server.core.repository.module_1_1.system.user.user_mfasecret.USER_MfaSecretRepository;
import com.google.common.io.BaseEncoding;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Time-based one-time passwords (RFC 6238) over the JDK's HMAC-SHA1: 6 digits, a new code every 30
 * seconds, the code before and after the current one accepted as well (clocks that differ a little).
 * The key of a login is its USER_MfaSecret of type TOTP (Base32, as authenticator apps take it) that
 * is not disabled and not expired.
 */
@Service("mfa_TotpService")
public class MFA_TotpService implements IMFA_TotpService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MFA_TotpService.class);

	private static final long TIME_STEP_SECONDS = 30;

	private static final int DIGITS = 6;

	/**
	 * Steps on each side of the current one that verify still accepts; 1 gives a window of three
	 * steps, about 90 seconds.
	 */
	private static final int ACCEPTED_STEPS = 1;

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Autowired
	private USER_MfaSecretRepository uSER_MfaSecretRepository;

	@Override
	@Transactional(readOnly = true)
	public boolean userHasMfa(String userEMailAddress) {
		return !getValidKeys(getLogins(userEMailAddress)).isEmpty();
	}

	@Override
	@Transactional(readOnly = true)
	public boolean verify(String userEMailAddress, String totpKey) {
		String code = StringUtils.deleteWhitespace(totpKey);
		// Whitespace is dropped first, so a code typed as two groups of three digits still passes;
		// null, shorter, longer or non-numeric input is rejected before any lookup.
		if (StringUtils.length(code) != DIGITS || !StringUtils.isNumeric(code)) {
			return false;
		}
		// Seconds since the epoch divided by 30, e.g. at 90,000 ms the step is 3, and steps 2, 3
		// and 4 are tried.
		long currentStep = System.currentTimeMillis() / 1000L / TIME_STEP_SECONDS;
		// Several logins may share an address (matched case-insensitively); the keys of all of
		// them are tried.
		for (USER_MfaSecret key : getValidKeys(getLogins(userEMailAddress))) {
			byte[] secret = decodeKey(key.getSecret());
			if (secret == null) {
				continue;
			}
			for (long step = currentStep - ACCEPTED_STEPS; step <= currentStep + ACCEPTED_STEPS; step++) {
				if (MessageDigest.isEqual(code.getBytes(), getCode(secret, step).getBytes())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	@Transactional
	public void removeTotp(IUSER_Login user) {
		if (user == null) {
			return;
		}
		// Unlike getValidKeys, this deletes disabled and expired TOTP keys too.
		List<USER_MfaSecret> keys = entityManager
				.createQuery("SELECT s FROM USER_MfaSecret s WHERE s.forUser.id = :userId AND s.secretType = :type", USER_MfaSecret.class)
				.setParameter("userId", user.getId()).setParameter("type", USER_MfaSecretType.TOTP).getResultList();
		for (USER_MfaSecret key : keys) {
			uSER_MfaSecretRepository.delete(key);
		}
		LOGGER.info("Removed {} authenticator keys of {}", keys.size(), user.getUsername());
	}

	/** The code of the key for the time step (RFC 4226 dynamic truncation of HMAC-SHA1 over the step). */
	static String getCode(byte[] secret, long timeStep) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret, "HmacSHA1"));
			byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeStep).array());
			// The low four bits of the last of the 20 hash bytes pick an offset of 0 to 15, so
			// offset + 3 stays inside the hash.
			int offset = hash[hash.length - 1] & 0x0f;
			int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
			// Masking the top bit keeps the number non-negative. The modulus is written out and
			// matches DIGITS only while DIGITS is 6. leftPad turns e.g. 42 into 000042.
			return StringUtils.leftPad(Integer.toString(binary % 1_000_000), DIGITS, '0');
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("HmacSHA1 is not available", e);
		}
	}

	private static byte[] decodeKey(String base32Key) {
		// Spaces and '=' padding are removed and letters raised to upper case before decoding, so
		// the key reaches the decoder in upper case and without padding.
		String key = StringUtils.upperCase(StringUtils.remove(StringUtils.deleteWhitespace(base32Key), '='), Locale.ROOT);
		if (StringUtils.isBlank(key)) {
			return null;
		}
		try {
			return BaseEncoding.base32().omitPadding().decode(key);
		} catch (IllegalArgumentException e) {
			LOGGER.warn("An authenticator key is no Base32 text");
			return null;
		}
	}

	private List<USER_Login> getLogins(String userEMailAddress) {
		if (StringUtils.isBlank(userEMailAddress)) {
			return new ArrayList<>();
		}
		return entityManager.createQuery("SELECT l FROM USER_Login l WHERE LOWER(l.emailaddress) = :email", USER_Login.class)
				.setParameter("email", userEMailAddress.trim().toLowerCase(Locale.ROOT)).getResultList();
	}

	private List<USER_MfaSecret> getValidKeys(List<USER_Login> logins) {
		List<USER_MfaSecret> valid = new ArrayList<>();
		// With no logins the key query, whose IN list would be empty, is not run.
		if (logins.isEmpty()) {
			return valid;
		}
		Date now = new Date();
		for (USER_MfaSecret key : entityManager
				.createQuery("SELECT s FROM USER_MfaSecret s WHERE s.forUser IN :logins AND s.secretType = :type", USER_MfaSecret.class)
				.setParameter("logins", logins).setParameter("type", USER_MfaSecretType.TOTP).getResultList()) {
			// A null disabled flag counts as enabled and a null end date as no end; an end date
			// equal to now already counts as expired.
			if (!Boolean.TRUE.equals(key.getSecretDisabled()) && (key.getValiduntil() == null || key.getValiduntil().after(now))) {
				valid.add(key);
			}
		}
		return valid;
	}
}
