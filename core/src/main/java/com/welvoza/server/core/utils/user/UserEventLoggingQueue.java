package com.welvoza.server.core.utils.user;

import com.welvoza.server.core.utils.ClassManager;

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
	public ILogEntry logActivity(String code, String... details) {
		return logActivity(code, LogLevel.INFO, details);
	}

	/** Logs the activity at INFO without details. */
	public ILogEntry logActivity(String code) {
		return logActivity(code, LogLevel.INFO, (String[]) null);
	}

	/** Adds a step (severity, title, message) to the activity's entry and logs it. */
	public void logChild(ILogEntry entry, Severity severity, String title, String message) {
		if (entry != null) {
			entry.addChildEntry(severity, title, message);
		}
		ACTIVITY.info("{} step {}: {} {}", entry != null ? entry.getTitle() : null, severity, title, message);
	}

	/**
	 * Adds a step with the id of the object it is about and the parameters of its message beneath the
	 * activity's entry, logs it and returns it, so that the caller can add parameters later.
	 */
	public ILogEntry logChild(ILogEntry entry, Severity severity, String title, String message, String objectId, java.util.Map<String, Object> messageParams) {
		io.promind.logging.model.LogEntry child = new io.promind.logging.model.LogEntry(entry);
		child.setSeverity(severity);
		child.setTitle(title);
		child.setMessage(message);
		if (messageParams != null) {
			child.setMessageParams(messageParams);
		}
		ACTIVITY.info("{} step {}: {} {} ({})", entry != null ? entry.getTitle() : null, severity, title, message, objectId);
		return child;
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

	/**
	 * Logs the start of an activity whose details stay out of the log (the callers pass true, e.g. for
	 * bodies that carry passwords).
	 */
	public ILogEntry logActivity(String code, LogLevel level, boolean detailsHidden) {
		return logActivity(code, level, (String[]) null);
	}

	/**
	 * Logs the start of the activity at the level given with the severity of its entry; an activity
	 * the user did not start (an automatic refresh) is logged at TRACE.
	 */
	public ILogEntry logActivity(String code, boolean isUserAction, LogLevel level, Severity severity, String... details) {
		ILogEntry entry = logActivity(code, isUserAction ? level : LogLevel.TRACE, details);
		if (severity != null) {
			entry.setSeverity(severity);
		}
		return entry;
	}

	/** As above, for the object (entity and id) the activity is about. */
	public ILogEntry logActivity(String code, String entity, String objId, boolean isUserAction, LogLevel level, Severity severity, String... details) {
		ILogEntry entry = logActivity(code, isUserAction, level, severity, details);
		if (objId != null) {
			entry.setMessage((entity != null ? entity + ClassManager.REF_SEPARATOR : "") + objId + (entry.getMessage() != null ? " " + entry.getMessage() : ""));
		}
		return entry;
	}

	/** Logs the end of the activity as logActivityEnd, and as a warning when its answer was unsuccessful. */
	public void logActivityEndWarn(ILogEntry entry, Object response, Object... details) {
		logActivityEnd(entry, response, details);
		boolean failed = response instanceof CockpitRestResponse ? !((CockpitRestResponse<?>) response).isSuccess()
				: response instanceof CockpitHttpResponse && !((CockpitHttpResponse<?>) response).isSuccess();
		if (failed) {
			ACTIVITY.warn("{} failed user={} {}", entry != null ? entry.getTitle() : null, userContext.getLoginUsername(),
					details != null ? Arrays.toString(details) : "");
		}
	}
}
