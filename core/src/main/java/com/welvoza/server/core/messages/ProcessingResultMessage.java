package com.welvoza.server.core.messages;

import java.io.Serializable;

/**
 * A message that processing an object (e.g. the duplicate check before it is stored) left on it:
 * its type, severity, message code and the code's parameters.
 */
public class ProcessingResultMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ObjectMessageType type;

	private final ObjectMessageSeverity severity;

	private final String code;

	private final String[] params;

	public ProcessingResultMessage(ObjectMessageType type, ObjectMessageSeverity severity, String code, String[] params) {
		this.type = type;
		this.severity = severity;
		this.code = code;
		this.params = params;
	}

	public ObjectMessageType getType() {
		return type;
	}

	public ObjectMessageSeverity getSeverity() {
		return severity;
	}

	public String getCode() {
		return code;
	}

	public String[] getParams() {
		return params;
	}
}
