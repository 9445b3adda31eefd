package com.welvoza.server.core.utils.user;

import io.promind.logging.model.LogLevel;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The activity log of the users: one line per activity, with the activity code, the user and the
 * details, written to the log "cockpit.activity" at the level given.
 */
@Component
public class UserEventLoggingQueue {

	private static final Logger ACTIVITY = LoggerFactory.getLogger("cockpit.activity");

	@Autowired
	private UserContextUtil userContext;

	public void logActivity(String code, LogLevel level, String[] details) {
		String line = code + " user=" + userContext.getLoginUsername() + " " + (details != null ? Arrays.toString(details) : "");
		switch (level != null ? level : LogLevel.INFO) {
		case TRACE:
			ACTIVITY.trace(line);
			break;
		case DEBUG:
			ACTIVITY.debug(line);
			break;
		case WARN:
			ACTIVITY.warn(line);
			break;
		case ERROR:
			ACTIVITY.error(line);
			break;
		default:
			ACTIVITY.info(line);
			break;
		}
	}

	/** Logs the activity at INFO. */
	public void logActivity(String code, String[] details) {
		logActivity(code, LogLevel.INFO, details);
	}
}
