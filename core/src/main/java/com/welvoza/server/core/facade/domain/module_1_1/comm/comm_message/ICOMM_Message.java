/*
 * Models a stored message as pairs of getters and setters. It holds send and receive dates, the
 * chat channel it is in (as an entity and as a separate id string), the message it replies to and
 * the business case. Senders and receivers appear both as contributors and as assignments,
 * alongside image attachments and referenced tasks. Getters return concrete entity types. The add
 * methods and the extra setInChannel and setBusinesscase overloads take facade interfaces, so
 * callers holding interface references can fill a message.
 */
package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_message;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject.ICOMM_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;

import java.util.Date;
import java.util.List;

/**
 * A message, kept with the object (objectInstance: its id) it belongs to, or posted into a chat channel: who sent it (assignment, contributor) and to whom, what it replies to, its images and the tasks it refers to.
 */
public interface ICOMM_Message extends ICOMM_BaseObject {

	/**
	 * Repeats the signature inherited from ICOMM_BaseObject, so one implementing method serves
	 * both.
	 */
	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	Date getMessageSendDate();

	void setMessageSendDate(Date messageSendDate);

	Date getMessageReceiveDate();

	void setMessageReceiveDate(Date messageReceiveDate);

	/**
	 * The channel is held both as an entity here and as a plain id string through getInChannelId.
	 * The interface declares no link between the two, so code that moves a message to another
	 * channel should set both.
	 */
	CHAT_Channel getInChannel();

	void setInChannel(CHAT_Channel inChannel);

	void setInChannel(ICHAT_Channel inChannel);

	COMM_Message getReplyTo();

	void setReplyTo(COMM_Message replyTo);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	void setBusinesscase(ICASE_BusinessCase businesscase);

	/**
	 * Contributors and assignments are separate ways of naming the parties. Nothing here requires
	 * either one, so code reading a sender should be ready for either to be empty.
	 */
	DTX_Contributor getMessageSentFromBy();

	void setMessageSentFromBy(DTX_Contributor messageSentFromBy);

	DTX_Contributor getMessageSendToBy();

	void setMessageSendToBy(DTX_Contributor messageSendToBy);

	DTX_Contributor getMessageReceivedBy();

	void setMessageReceivedBy(DTX_Contributor messageReceivedBy);

	ORGANIZATION_Assignment getMessageSentFromByRole();

	void setMessageSentFromByRole(ORGANIZATION_Assignment messageSentFromByRole);

	ORGANIZATION_Assignment getMessageSentToByRole();

	void setMessageSentToByRole(ORGANIZATION_Assignment messageSentToByRole);

	List<CONTENT_Image> getAttachmentsImages();

	void setAttachmentsImages(List<CONTENT_Image> attachmentsImages);

	/**
	 * Takes the facade interface, while the list from getAttachmentsImages holds CONTENT_Image
	 * entities.
	 */
	void addAttachmentsImages(ICONTENT_Image entry);

	List<TASK_Task> getRefTasks();

	void setRefTasks(List<TASK_Task> refTasks);

	void addRefTasks(ITASK_Task entry);

	String getInChannelId();

	void setInChannelId(String inChannelId);
}
