package io.promind.logging.logger;

import com.welvoza.server.core.utils.logging.CockpitEventLogging;

import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logger a data exchange context hands to its client: a root log entry (written to the server
 * log at the level set by init) the client's calls log beneath, for the context it was made for.
 */
public class DefaultLogger {

	private Logger              logger;
	private CockpitEventLogging eventLogging;
	private String              contextKey;
	private ILogEntry           root;

	public DefaultLogger() {
		this(LoggerFactory.getLogger(DefaultLogger.class), null, null);
	}

	public DefaultLogger(Logger logger, CockpitEventLogging eventLogging, String contextKey) {
		this.logger = logger;
		this.eventLogging = eventLogging;
		this.contextKey = contextKey;
	}

	/**
	 * Sets the level from which entries go to the server log and the root entry (a new one when none is
	 * given).
	 */
	public void init(LogLevel level, ILogEntry root) {
		this.root = root != null ? root : new LogEntry(logger, level, Severity.INFO, contextKey, null);
		this.root.setContextKey(contextKey);
	}

	/** The root entry; null until init. */
	public ILogEntry getRoot() {
		return root;
	}
}
