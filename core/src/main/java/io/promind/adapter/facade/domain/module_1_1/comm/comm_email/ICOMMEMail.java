/*
 * Defines the contract of an e-mail on top of the general message: the address strings, both
 * bodies and the attachment documents, which can be replaced as a whole list or added one at a
 * time.
 */
package io.promind.adapter.facade.domain.module_1_1.comm.comm_email;

import io.promind.adapter.facade.domain.module_1_1.comm.comm_message.ICOMMMessage;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import java.util.List;

/**
 * An e-mail as a client sends or receives it: addresses, plain and HTML body, attachments.
 */
public interface ICOMMEMail extends ICOMMMessage {

	String getMailto();

	void setMailto(String mailto);

	String getMailfrom();

	void setMailfrom(String mailfrom);

	String getBodyplaintext();

	void setBodyplaintext(String bodyplaintext);

	String getBodyhtmltext();

	void setBodyhtmltext(String bodyhtmltext);

	List<ICONTENTDocument> getAttachments();

	void setAttachments(List<ICONTENTDocument> attachments);

	void addAttachments(ICONTENTDocument attachment);
}
