/*
 * Models a stored e-mail as pairs of getters and setters. Addresses, names and bodies are plain
 * strings, and sending and receipt are dates. The e-mail also links to a template, documents, a
 * process execution, assignments and a business case. Reference getters return concrete entity
 * types. Two setters have overloads that take facade interfaces, so a caller holding only an
 * interface can still attach a process execution or a business case.
 */
package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.comm.comm_template.COMM_Template;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject.ICOMM_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import java.util.Date;
import java.util.List;

/**
 * An e-mail, kept with the object (objectInstance: its id) it belongs to: sender, receivers, subject, HTML and plain bodies, template, attachments, and the assignments and business case it concerns.
 */
public interface ICOMM_EMail extends ICOMM_BaseObject {

	/**
	 * Same signature as the accessor inherited from ICOMM_BaseObject, so one implementing method
	 * satisfies both declarations.
	 */
	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	Date getMessageSendDate();

	void setMessageSendDate(Date messageSendDate);

	Date getMessageReceiveDate();

	void setMessageReceiveDate(Date messageReceiveDate);

	/**
	 * The sender is held three ways: mailfrom, mailfromName and mailfromAddress. The interface
	 * declares no link between them, so code that changes the sender should set each one it relies
	 * on.
	 */
	String getMailfrom();

	void setMailfrom(String mailfrom);

	String getMailfromName();

	void setMailfromName(String mailfromName);

	String getMailfromAddress();

	void setMailfromAddress(String mailfromAddress);

	String getMailto();

	void setMailto(String mailto);

	String getMailtoName();

	void setMailtoName(String mailtoName);

	String getMailcc();

	void setMailcc(String mailcc);

	String getMailteasertext();

	void setMailteasertext(String mailteasertext);

	String getBodyplaintext();

	void setBodyplaintext(String bodyplaintext);

	String getBodyhtmltext();

	void setBodyhtmltext(String bodyhtmltext);

	COMM_Template getCommTemplate();

	void setCommTemplate(COMM_Template commTemplate);

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);

	PROCEX_ExecutionStore getProcessinstance();

	void setProcessinstance(PROCEX_ExecutionStore processinstance);

	/**
	 * This overload takes the facade interface, while the getter still returns the concrete
	 * PROCEX_ExecutionStore.
	 */
	void setProcessinstance(IPROCEX_ExecutionStore processinstance);

	ORGANIZATION_Assignment getMessageSentFromByRole();

	void setMessageSentFromByRole(ORGANIZATION_Assignment messageSentFromByRole);

	ORGANIZATION_Assignment getMessageSentToByRole();

	void setMessageSentToByRole(ORGANIZATION_Assignment messageSentToByRole);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	void setBusinesscase(ICASE_BusinessCase businesscase);

	/**
	 * Takes one entity-typed document, where setAttachments takes a whole list.
	 */
	void addAttachments(CONTENT_Document attachment);
}
