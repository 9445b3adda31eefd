package com.welvoza.server.core.utils.logging;

import io.promind.logging.ILogEntry;
import io.promind.logging.model.Severity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The program's event log: writes an event entry with the entries beneath it to the log
 * "cockpit.events", each at its severity (INFO when it has none).
 */
@Component
public class LoggingQueue {

	private static final Logger EVENTS = LoggerFactory.getLogger("cockpit.events");

	/** The recent event entries (the last 1000), oldest first. */
	private final java.util.Deque<ILogEntry> currentLoggingQueue = new java.util.concurrent.ConcurrentLinkedDeque<>();

	public void logEvent(ILogEntry logEntry) {
		log(logEntry, "");
		if (logEntry != null) {
			if (logEntry.getTimestamp() == null) {
				logEntry.setTimestamp(new java.util.Date());
			}
			currentLoggingQueue.add(logEntry);
			while (currentLoggingQueue.size() > 1000) {
				currentLoggingQueue.poll();
			}
		}
	}

	/** The recent event entries (the last 1000), oldest first. */
	public java.util.Collection<ILogEntry> getCurrentLoggingQueue() {
		return currentLoggingQueue;
	}

	private static void log(ILogEntry entry, String indent) {
		if (entry == null) {
			return;
		}
		String line = indent + (entry.getDomainCode() != null ? "[" + entry.getDomainCode() + "] " : "") + entry.getTitle()
				+ (entry.getMessage() != null ? ": " + entry.getMessage() : "");
		if (Severity.ERROR.equals(entry.getSeverity())) {
			EVENTS.error(line);
		} else if (Severity.WARN.equals(entry.getSeverity())) {
			EVENTS.warn(line);
		} else {
			EVENTS.info(line);
		}
		if (entry.getChildEntries() != null) {
			for (ILogEntry child : entry.getChildEntries()) {
				log(child, indent + "  ");
			}
		}
	}

	/** The recent event entries about the object (or request) with this id, newest first. */
	public java.util.List<ILogEntry> getLogEntriesForId(String id) {
		java.util.List<ILogEntry> entries = new java.util.ArrayList<>();
		if (id != null) {
			java.util.Iterator<ILogEntry> newestFirst = currentLoggingQueue.descendingIterator();
			while (newestFirst.hasNext()) {
				ILogEntry entry = newestFirst.next();
				if (id.equals(entry.getContextKey())) {
					entries.add(entry);
				}
			}
		}
		return entries;
	}

	/** The recent event entries of the current request's session (by its id as context key), newest first; none outside a request. */
	public java.util.List<ILogEntry> getLogEventsForSession() {
		org.springframework.web.context.request.RequestAttributes attributes = org.springframework.web.context.request.RequestContextHolder.getRequestAttributes();
		return attributes != null ? getLogEntriesForId(attributes.getSessionId()) : new java.util.ArrayList<>();
	}
}
