/*
 * Holds one activity log entry and the tree of entries beneath it. Entries made with a parent link
 * themselves into that parent's child list, and addChildEntry(severity, title, message) builds on
 * this. The logger constructor instead writes "title: message" to slf4j at the given level; it
 * links the entry under no parent. Apart from that, each field is a plain stored value, except for
 * the message parameters, which are created on first read.
 */
package io.promind.logging.model;

import io.promind.logging.ILogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity log entry; made with a parent, it is added beneath that parent.
 */
public class LogEntry implements ILogEntry {

	private String title;
	private String message;
	private Severity severity;
	private Operation operation;
	private Status status;
	private String exceptionStacktrace;
	/**
	 * Starts as an empty list, so entries from every constructor can take children;
	 * setChildEntries can later set it to null.
	 */
	private List<ILogEntry> childEntries = new ArrayList<>();
	private String domainCode;
	private java.util.Date timestamp;

	public LogEntry(ILogEntry parent) {
		// A null parent leaves the entry free-standing. Otherwise the parent holds this very
		// object before any field is set, so values the caller sets later show up through the
		// parent.
		if (parent != null) {
			parent.addChildEntry(this);
		}
	}

	/** An entry with its severity, title and message, which is written to the logger at the level as well. */
	public LogEntry(org.slf4j.Logger logger, LogLevel level, Severity severity, String title, String message) {
		this.severity = severity;
		this.title = title;
		this.message = message;
		// Without a logger or a level nothing is written, but severity, title and message are
		// still kept. A null part is printed as "null" by slf4j, e.g. DefaultLogger.init gives
		// "key: null" at INFO.
		if (logger != null && level != null) {
			switch (level) {
			case TRACE:
				logger.trace("{}: {}", title, message);
				break;
			case DEBUG:
				logger.debug("{}: {}", title, message);
				break;
			case INFO:
				logger.info("{}: {}", title, message);
				break;
			case WARN:
				logger.warn("{}: {}", title, message);
				break;
			// Handles ERROR, the only LogLevel value left.
			default:
				logger.error("{}: {}", title, message);
				break;
			}
		}
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Severity getSeverity() {
		return severity;
	}

	@Override
	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	@Override
	public Operation getOperation() {
		return operation;
	}

	@Override
	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	@Override
	public Status getStatus() {
		return status;
	}

	@Override
	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public String getExceptionStacktrace() {
		return exceptionStacktrace;
	}

	@Override
	public void setExceptionStacktrace(String exceptionStacktrace) {
		this.exceptionStacktrace = exceptionStacktrace;
	}

	@Override
	public List<ILogEntry> getChildEntries() {
		// Returns null after setChildEntries(null), so callers that iterate must check for it.
		return childEntries;
	}

	@Override
	public void addChildEntry(ILogEntry childEntry) {
		// Recreates the list that setChildEntries(null) removed, so adding a child still works.
		if (childEntries == null) {
			childEntries = new ArrayList<>();
		}
		childEntries.add(childEntry);
	}

	@Override
	public String getDomainCode() {
		return domainCode;
	}

	@Override
	public void setDomainCode(String domainCode) {
		this.domainCode = domainCode;
	}

	@Override
	public void addChildEntry(Severity severity, String title, String message) {
		// The constructor has already added the child to this entry, so only its fields remain to
		// be set.
		LogEntry child = new LogEntry(this);
		child.setSeverity(severity);
		child.setTitle(title);
		child.setMessage(message);
	}

	@Override
	public java.util.Date getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(java.util.Date timestamp) {
		this.timestamp = timestamp;
	}

	private String sessionId;

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	private String contextKey;

	@Override
	public String getContextKey() {
		return contextKey;
	}

	@Override
	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	private String username;

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	private String usernameAlias;

	@Override
	public String getUsernameAlias() {
		return usernameAlias;
	}

	@Override
	public void setUsernameAlias(String usernameAlias) {
		this.usernameAlias = usernameAlias;
	}

	private String messageId;

	@Override
	public String getMessageId() {
		return messageId;
	}

	@Override
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	private String cockpitId;

	@Override
	public String getCockpitId() {
		return cockpitId;
	}

	@Override
	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	/** Replaces the entries beneath this one (null: none, e.g. for a copy that leaves them out). */
	@Override
	public void setChildEntries(List<ILogEntry> childEntries) {
		this.childEntries = childEntries;
	}

	private java.util.Map<String, Object> messageParams;

	@Override
	public java.util.Map<String, Object> getMessageParams() {
		// Created on first read as an insertion-ordered map. The map returned is the stored one,
		// so putting parameters into it changes the entry.
		if (messageParams == null) {
			messageParams = new java.util.LinkedHashMap<>();
		}
		return messageParams;
	}

	@Override
	public void setMessageParams(java.util.Map<String, Object> messageParams) {
		// Null is accepted, and the next read then creates a new empty map.
		this.messageParams = messageParams;
	}

	/** An entry not placed beneath another (its severity, title and message set afterwards). */
	public LogEntry() {
		// Passing null means the entry is linked to no parent and nothing is logged.
		this(null);
	}

	/**
	 * Separate from the level given to the logging constructor, which is used only for writing and
	 * is not stored here.
	 */
	private LogLevel logLevel;

	@Override
	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public LogLevel getLogLevel() {
		return logLevel;
	}
}
