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
	private final List<ILogEntry> childEntries = new ArrayList<>();

	public LogEntry(ILogEntry parent) {
		if (parent != null) {
			parent.addChildEntry(this);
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
		return childEntries;
	}

	@Override
	public void addChildEntry(ILogEntry childEntry) {
		childEntries.add(childEntry);
	}
}
