package com.welvoza.server.core.utils.session;

import com.welvoza.server.core.Identifiable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Encrypts the secrets the program stores with an object (a token's secret, a provider's password)
 * with AES-GCM, under a key bound to the object's id: the server's key (the setting
 * cockpit.security.key, else a key made once and kept in the data folder as security.key) hashed
 * with the id. A secret is stored as base64 of nonce and cipher text.
 */
@Component
public class SecurityHelper {

	private static final SecureRandom RANDOM = new SecureRandom();

	@Value("${cockpit.security.key:}")
	private String serverKey;

	@Value("${cockpit.data.path:./data}")
	private String dataPath;

	/** The secret encrypted for the object; null for null. */
	public String encrypt(Identifiable instance, String secret) {
		if (secret == null) {
			return null;
		}
		try {
			byte[] nonce = new byte[12];
			RANDOM.nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, keyFor(instance), new GCMParameterSpec(128, nonce));
			byte[] encrypted = cipher.doFinal(secret.getBytes(StandardCharsets.UTF_8));
			byte[] stored = new byte[nonce.length + encrypted.length];
			System.arraycopy(nonce, 0, stored, 0, nonce.length);
			System.arraycopy(encrypted, 0, stored, nonce.length, encrypted.length);
			return Base64.getEncoder().encodeToString(stored);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Encrypting failed", e);
		}
	}

	/** The secret stored encrypted for the object; null for null, or when it was not encrypted for this object. */
	public String decrypt(Identifiable instance, String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] stored = Base64.getDecoder().decode(encrypted);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keyFor(instance), new GCMParameterSpec(128, stored, 0, 12));
			return new String(cipher.doFinal(stored, 12, stored.length - 12), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			return null;
		}
	}

	private SecretKeySpec keyFor(Identifiable instance) throws GeneralSecurityException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(serverKey().getBytes(StandardCharsets.UTF_8));
		digest.update((byte) 0);
		digest.update(String.valueOf(instance != null ? instance.getId() : null).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest.digest(), "AES");
	}

	private synchronized String serverKey() {
		if (StringUtils.isBlank(serverKey)) {
			Path keyFile = Paths.get(dataPath, "security.key");
			try {
				if (Files.isRegularFile(keyFile)) {
					serverKey = Files.readString(keyFile, StandardCharsets.UTF_8).trim();
				} else {
					byte[] key = new byte[32];
					RANDOM.nextBytes(key);
					serverKey = Base64.getEncoder().encodeToString(key);
					Files.createDirectories(keyFile.getParent());
					Files.writeString(keyFile, serverKey, StandardCharsets.UTF_8);
				}
			} catch (IOException e) {
				throw new IllegalStateException("The server's key cannot be read or kept in " + keyFile, e);
			}
		}
		return serverKey;
	}
}
