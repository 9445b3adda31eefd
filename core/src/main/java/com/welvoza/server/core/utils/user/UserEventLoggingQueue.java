package com.welvoza.server.core.utils.user;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;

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

	/**
	 * Logs the start of the activity and returns its entry (titled by the code, the details as its
	 * message), to be closed with logActivityEnd.
	 */
	public ILogEntry logActivity(String code, LogLevel level, String... details) {
		String line = code + " user=" + userContext.getLoginUsername() + " " + (details != null ? Arrays.toString(details) : "");
		ILogEntry entry = new LogEntry(null);
		entry.setTitle(code);
		entry.setMessage(details != null ? Arrays.toString(details) : null);
		entry.setSeverity(LogLevel.WARN.equals(level) ? Severity.WARN : LogLevel.ERROR.equals(level) ? Severity.ERROR : Severity.INFO);
		entry.setDomainCode(userContext.getClientDomainCode());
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
		return entry;
	}

	/** Logs the activity at INFO. */
	public ILogEntry logActivity(String code, String[] details) {
		return logActivity(code, LogLevel.INFO, details);
	}

	/**
	 * Logs the end of the activity with the outcome of its answer (a REST or call response; none
	 * when null) and the details.
	 */
	public void logActivityEnd(ILogEntry entry, Object response, Object... details) {
		Boolean success = response instanceof CockpitRestResponse ? Boolean.valueOf(((CockpitRestResponse<?>) response).isSuccess())
				: response instanceof CockpitHttpResponse ? Boolean.valueOf(((CockpitHttpResponse<?>) response).isSuccess()) : null;
		if (entry != null) {
			entry.setStatus(Boolean.TRUE.equals(success) ? Status.SUCCESS : Boolean.FALSE.equals(success) ? Status.FAILURE_CANCELLED : null);
		}
		ACTIVITY.info("{} end user={} success={} {}", entry != null ? entry.getTitle() : null, userContext.getLoginUsername(), success,
				details != null ? Arrays.toString(details) : "");
	}
}
