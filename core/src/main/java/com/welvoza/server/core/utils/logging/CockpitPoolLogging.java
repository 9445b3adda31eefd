package com.welvoza.server.core.utils.logging;

import io.promind.logging.model.Audience;
import io.promind.logging.model.Severity;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * The log of events in the pool of users (a role created, a sign-up confirmed …): written to the
 * caller's logger at the event's severity, with its audience, title and details.
 */
@Component
public class CockpitPoolLogging {

	public void logPoolEvent(Logger logger, Severity severity, Audience audience, String title, String details) {
		if (Severity.ERROR.equals(severity)) {
			logger.error("[pool {}] {}: {}", audience, title, details);
		} else if (Severity.WARN.equals(severity)) {
			logger.warn("[pool {}] {}: {}", audience, title, details);
		} else {
			logger.info("[pool {}] {}: {}", audience, title, details);
		}
	}
}
