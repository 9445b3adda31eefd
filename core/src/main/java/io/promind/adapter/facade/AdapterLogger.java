package io.promind.adapter.facade;

import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.Operation;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs what an adapter does: each entry is added beneath the given parent entry and written to the server log,
 * tagged with the adapter context.
 */
public final class AdapterLogger {

	private static final Logger LOGGER = LoggerFactory.getLogger(AdapterLogger.class);

	private AdapterLogger() {
	}

	public static ILogEntry log(ILogEntry parent, ApplicationContext applicationContext, Severity severity, Operation operation,
			Status status, String message) {
		LogEntry entry = new LogEntry(parent);
		entry.setSeverity(severity);
		entry.setOperation(operation);
		entry.setStatus(status);
		entry.setMessage(message);
		String context = applicationContext != null ? applicationContext.getDxcontextidentifier() : null;
		if (severity == Severity.ERROR) {
			LOGGER.error("[{}] {} {}: {}", context, operation, status, message);
		} else if (severity == Severity.WARN) {
			LOGGER.warn("[{}] {} {}: {}", context, operation, status, message);
		} else {
			LOGGER.debug("[{}] {} {}: {}", context, operation, status, message);
		}
		return entry;
	}

	/**
	 * Logs a failure as an error entry that carries the exception's stack trace.
	 */
	public static ILogEntry exception(ILogEntry parent, ApplicationContext applicationContext, Operation operation, Exception exception) {
		ILogEntry entry = log(parent, applicationContext, Severity.ERROR, operation, Status.FAILURE_CANCELLED, String.valueOf(exception.getMessage()));
		StringWriter stacktrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stacktrace));
		entry.setExceptionStacktrace(stacktrace.toString());
		return entry;
	}
}
