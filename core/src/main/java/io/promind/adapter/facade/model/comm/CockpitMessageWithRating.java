package io.promind.adapter.facade.model.comm;

import java.io.Serializable;

/**
 * A message with a rating, e.g. a review: who wrote it, its subject and text, and the rating given.
 */
public class CockpitMessageWithRating extends CockpitMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private Float rating;
	private String messageFromName;
	private String messageSubject;
	private String messageBody;

	public Float getRating() {
		return rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public String getMessageFromName() {
		return messageFromName;
	}

	public void setMessageFromName(String messageFromName) {
		this.messageFromName = messageFromName;
	}

	public String getMessageSubject() {
		return messageSubject;
	}

	public void setMessageSubject(String messageSubject) {
		this.messageSubject = messageSubject;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}
}
