package com.welvoza.server.core.utils.security;

import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.EventListener;
import org.springframework.security.authentication.event.AbstractAuthenticationFailureEvent;
import org.springframework.security.authentication.event.AuthenticationSuccessEvent;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Service;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

/**
 * Counts the failed sign-ins per address (IP) of the sign-in's request: an address with as many
 * failures as the setting cockpit.login.maxattempts within a day is blocked, until a sign-in from
 * it succeeds or it is unblocked.
 */
@Service
public class LoginAttemptService {

	private final Cache<String, Integer> attemptsCache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.DAYS).build();

	@Value("${cockpit.login.maxattempts:10}")
	private int maxAttempts;

	@EventListener
	public void onAuthenticationFailure(AbstractAuthenticationFailureEvent event) {
		String ipAddress = ipAddress(event.getAuthentication().getDetails());
		if (ipAddress != null) {
			synchronized (attemptsCache) {
				Integer attempts = attemptsCache.getIfPresent(ipAddress);
				attemptsCache.put(ipAddress, attempts != null ? attempts + 1 : 1);
			}
		}
	}

	@EventListener
	public void onAuthenticationSuccess(AuthenticationSuccessEvent event) {
		String ipAddress = ipAddress(event.getAuthentication().getDetails());
		if (ipAddress != null) {
			attemptsCache.invalidate(ipAddress);
		}
	}

	private static String ipAddress(Object details) {
		return details instanceof WebAuthenticationDetails ? ((WebAuthenticationDetails) details).getRemoteAddress() : null;
	}

	/** Whether sign-ins from the address are blocked. */
	public boolean isIpBlocked(String ipAddress) {
		Integer attempts = ipAddress != null ? attemptsCache.getIfPresent(ipAddress) : null;
		return attempts != null && attempts >= maxAttempts;
	}

	/** Forgets the failed sign-ins of the address; the result is the address. No success without an address. */
	public CockpitRestResponse<String> unblock(String ipAddress) {
		CockpitRestResponse<String> response = new CockpitRestResponse<>();
		if (StringUtils.isBlank(ipAddress)) {
			response.setSuccess(false);
			response.setMessage("No address to unblock");
			return response;
		}
		boolean wasBlocked = isIpBlocked(ipAddress);
		attemptsCache.invalidate(ipAddress);
		response.setResult(ipAddress);
		response.setSuccess(true);
		response.setMessage(wasBlocked ? "Address " + ipAddress + " unblocked" : "Address " + ipAddress + " was not blocked");
		return response;
	}

	/** Forgets the failed sign-ins of every address. */
	public boolean unblockAll() {
		attemptsCache.invalidateAll();
		return true;
	}
}
