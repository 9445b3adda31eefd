/*
 * Carries an e-mail as a serializable bean that extends the message data with sender and recipient
 * strings, a plain and an HTML body, and a list of attached documents. The strings are stored as
 * given, with no format check.
 */
package io.promind.adapter.facade.domain.module_1_1.comm.comm_email;

import io.promind.adapter.facade.domain.module_1_1.comm.comm_message.COMMMessageImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import java.util.ArrayList;
import java.util.List;

/**
 * The plain data of an e-mail.
 */
public class COMMEMailImpl extends COMMMessageImpl implements ICOMMEMail {

	private static final long serialVersionUID = 1L;

	private String mailto;

	public String getMailto() {
		return mailto;
	}

	public void setMailto(String mailto) {
		this.mailto = mailto;
	}

	private String mailfrom;

	public String getMailfrom() {
		return mailfrom;
	}

	public void setMailfrom(String mailfrom) {
		this.mailfrom = mailfrom;
	}

	private String bodyplaintext;

	public String getBodyplaintext() {
		return bodyplaintext;
	}

	public void setBodyplaintext(String bodyplaintext) {
		this.bodyplaintext = bodyplaintext;
	}

	private String bodyhtmltext;

	public String getBodyhtmltext() {
		return bodyhtmltext;
	}

	public void setBodyhtmltext(String bodyhtmltext) {
		this.bodyhtmltext = bodyhtmltext;
	}

	/**
	 * Starts as an empty list, so callers can add to it or read it at once; it becomes null only
	 * if setAttachments stores null.
	 */
	private List<ICONTENTDocument> attachments = new ArrayList<>();

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it change this
	 * e-mail.
	 */
	public List<ICONTENTDocument> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<ICONTENTDocument> attachments) {
		this.attachments = attachments;
	}

	public void addAttachments(ICONTENTDocument attachment) {
		// Recreates the list when setAttachments left null, so adding after setAttachments(null)
		// works instead of throwing.
		if (attachments == null) {
			attachments = new ArrayList<>();
		}
		attachments.add(attachment);
	}
}
