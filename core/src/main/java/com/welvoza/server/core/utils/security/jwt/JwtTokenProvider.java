package com.welvoza.server.core.utils.security.jwt;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;
import java.util.UUID;

/**
 * Issues the signed JWTs (HS256) of the token logins: subject is the username, valid for the set minutes.
 * The key is the setting cockpit.jwt.secret (at least 32 bytes), else a random key made at start.
 */
@Component
public class JwtTokenProvider {

	private final byte[] secret;
	private final long validityMillis;

	public JwtTokenProvider(@Value("${cockpit.jwt.secret:}") String secret, @Value("${cockpit.jwt.validityminutes:60}") long validityMinutes) {
		if (StringUtils.isNotBlank(secret) && secret.getBytes(StandardCharsets.UTF_8).length >= 32) {
			this.secret = secret.getBytes(StandardCharsets.UTF_8);
		} else {
			this.secret = new byte[32];
			new SecureRandom().nextBytes(this.secret);
		}
		this.validityMillis = validityMinutes * 60_000L;
	}

	public String createToken(String username) {
		Date now = new Date();
		JWTClaimsSet claims = new JWTClaimsSet.Builder().subject(username).issueTime(now)
				.expirationTime(new Date(now.getTime() + validityMillis)).jwtID(UUID.randomUUID().toString()).build();
		SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
		try {
			jwt.sign(new MACSigner(secret));
		} catch (JOSEException e) {
			throw new IllegalStateException("JWT could not be signed", e);
		}
		return jwt.serialize();
	}
}
