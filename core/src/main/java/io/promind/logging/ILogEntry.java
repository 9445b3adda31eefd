package io.promind.logging;

import io.promind.logging.model.Operation;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;

import java.util.List;

/**
 * One entry of an activity log: what happened, how serious it was and the entries logged beneath it.
 */
public interface ILogEntry {

	String getTitle();

	void setTitle(String title);

	String getMessage();

	void setMessage(String message);

	Severity getSeverity();

	void setSeverity(Severity severity);

	Operation getOperation();

	void setOperation(Operation operation);

	Status getStatus();

	void setStatus(Status status);

	String getExceptionStacktrace();

	void setExceptionStacktrace(String exceptionStacktrace);

	List<ILogEntry> getChildEntries();

	void addChildEntry(ILogEntry childEntry);

	/** The code of the client domain the entry belongs to. */
	String getDomainCode();

	void setDomainCode(String domainCode);

	/** Adds an entry of the severity with the title and message beneath this one. */
	void addChildEntry(Severity severity, String title, String message);

	/** When the logged activity started. */
	java.util.Date getTimestamp();

	void setTimestamp(java.util.Date timestamp);

	/** The session the activity ran in. */
	String getSessionId();

	void setSessionId(String sessionId);

	/** The key of the context (e.g. the object) the activity was about. */
	String getContextKey();

	void setContextKey(String contextKey);

	/** The login that ran the activity. */
	String getUsername();

	void setUsername(String username);

	/** The name the login is shown with. */
	String getUsernameAlias();

	void setUsernameAlias(String usernameAlias);

	/** The id of the message text (e.g. SYSHEALTH002). */
	String getMessageId();

	void setMessageId(String messageId);

	/** The id of the object the entry is about. */
	String getCockpitId();

	void setCockpitId(String cockpitId);

	void setChildEntries(List<ILogEntry> childEntries);

	/** The parameters of the entry's message (e.g. the values a worker returned), by name; never null. */
	java.util.Map<String, Object> getMessageParams();

	void setMessageParams(java.util.Map<String, Object> messageParams);

	/** The level the entry is logged at. */
	void setLogLevel(io.promind.logging.model.LogLevel logLevel);

	io.promind.logging.model.LogLevel getLogLevel();
}
