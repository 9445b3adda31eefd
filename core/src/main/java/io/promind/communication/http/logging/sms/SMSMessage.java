package io.promind.communication.http.logging.sms;

import java.io.Serializable;

/**
 * A text message: the sender's name, the receiving number (digits only) and the text.
 */
public class SMSMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String from;
	private final String to;
	private final String text;

	public SMSMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
