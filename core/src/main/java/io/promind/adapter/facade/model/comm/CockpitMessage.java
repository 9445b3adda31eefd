package io.promind.adapter.facade.model.comm;

import io.promind.adapter.facade.model.ObjectRef;

import java.io.Serializable;
import java.util.List;

/**
 * A message as a client posts it: the message it updates or answers (messageId), the object it is
 * about, the images attached, and whether the automatic processing (an AI reply) is skipped.
 */
public class CockpitMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private ObjectRef messageForObj;
	private List<ObjectRef> attachmentsImages;
	private Boolean skipProcessing;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public ObjectRef getMessageForObj() {
		return messageForObj;
	}

	public void setMessageForObj(ObjectRef messageForObj) {
		this.messageForObj = messageForObj;
	}

	public List<ObjectRef> getAttachmentsImages() {
		return attachmentsImages;
	}

	public void setAttachmentsImages(List<ObjectRef> attachmentsImages) {
		this.attachmentsImages = attachmentsImages;
	}

	public Boolean getSkipProcessing() {
		return skipProcessing;
	}

	public void setSkipProcessing(Boolean skipProcessing) {
		this.skipProcessing = skipProcessing;
	}
}
