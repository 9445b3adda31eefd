/*
 * Declares operations only, with no state and no required order of calls. Overloads of one name
 * differ by what they add: a context map, an HTML flag, attachments or a push payload.
 */
package com.welvoza.apps.comm;

import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject.ICOMM_BaseObject;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Map;

/**
 * The communication part's service of expressions ($comm, bean comm_PublicService): mails, push
 * notifications, messages and ratings.
 */
public interface ICOMM_PublicService {

	/**
	 * Returns the prepared mail object from a template key and an attachment path, without any
	 * recipient, subject or body being given.
	 */
	COMM_EMail prepareEMail(String emailTemplateKey, String attachmentFileAbsoluteLocation);

	void sendEMail(String emailTemplateKey, String mailTo, String subject, String body);

	void sendEMail(String emailTemplateKey, String mailTo, String subject, String body, Map<String, Object> contextInput);

	void sendEMail(String emailTemplateKey, String mailTo, String subject, String body, boolean isHtml);

	/**
	 * Sends from a template key and an attachment path alone, with no recipient, subject or body
	 * given.
	 */
	void sendEMail(String emailTemplateKey, String attachmentFileAbsoluteLocation);

	void sendMessageToRole(String roleKey, String subject, String body);

	void sendMessageToRoleWithAttachment(String roleKey, String subject, String body, String fileAttachmentAbsoluteLocation);

	void sendMessageToRoleWithAttachment(String roleKey, String subject, String body, String fileAttachmentAbsoluteLocation, Map<String, Object> contextInput);

	/**
	 * Recipients come as a plain Object, so the shapes accepted are decided by the implementation.
	 */
	void sendMessageToAssignments(Object assignments, String subject, String body);

	void sendMessageToAssignments(Object assignments, String subject, String body, Map<String, Object> contextInput);

	void sendEMailWithAttachment(String emailTemplateKey, String mailTo, String subject, String body, Object fileAttachments);

	void sendEMailWithAttachment(String emailTemplateKey, String mailTo, String subject, String body, Object fileAttachmentsObjects, Map<String, Object> contextParams);

	ICOMM_BaseObject prepareMessage(String className, String messageText);

	void sendPushNotification(String assignmentId, String messageText);

	void sendPushNotification(String assignmentId, String messageText, String payload);

	/**
	 * This form returns a plain Object; the form below takes Object arguments and returns an HTTP
	 * response.
	 */
	Object createMessage(String entity, String id, String messageSubject, String messageBody);

	CockpitHttpResponse<Object> createMessage(Object entity, Object objid, Object messageWithRating);

	String getRefFileAsString(Object ref);

	/**
	 * Returns a REST response, not the HTTP response that ICOMM_MessageService.calculateRating
	 * returns for the same arguments.
	 */
	CockpitRestResponse<Map<String, Object>> calculateRating(String entity, String id);
}
