/*
 * Holds one message as a JPA entity that either belongs to an owning object (objectInstance) or
 * sits in a chat channel. It records send and receive times and the message it replies to. Sender
 * and receiver are linked both by contributor and by assignment, alongside lists of attached
 * images and referenced tasks. Four named queries read messages back: per owning object, per set
 * of channels, per channels since a receive time, and all messages for a dashboard. The add
 * methods grow the lists without nulls or duplicates, and getInChannelId falls back to a transient
 * id when no channel entity is set.
 */
package com.welvoza.server.core.domain.module_1_1.comm.comm_message;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_message.ICOMM_Message;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * A message, kept with the object (objectInstance: its id) it belongs to, or posted into a chat channel: who sent it (assignment, contributor) and to whom, what it replies to, its images and the tasks it refers to.
 */
@Entity
@NamedQueries({
	// forInstance and dashboard sort newest first by objcreation, forChannels sorts by
	// messageSendDate, and forChannelsAfter by messageReceiveDate, all descending.
	// forChannelsAfter includes a message received exactly at :receiveDate, since it uses >=.
	// dashboard has no WHERE clause and returns every message.
	@NamedQuery(name = "comm_message.forInstance", query = "SELECT m FROM COMM_Message m WHERE m.objectInstance = :objid ORDER BY m.objcreation DESC"),
	@NamedQuery(name = "comm_message.forChannels", query = "SELECT m FROM COMM_Message m WHERE m.inChannel IN :channelsList ORDER BY m.messageSendDate DESC"),
	@NamedQuery(name = "comm_message.forChannelsAfter", query = "SELECT m FROM COMM_Message m WHERE m.inChannel IN :channelsList AND m.messageReceiveDate >= :receiveDate ORDER BY m.messageReceiveDate DESC"),
	@NamedQuery(name = "comm_message.dashboard", query = "SELECT m FROM COMM_Message m ORDER BY m.objcreation DESC")
})
public class COMM_Message extends BASE_Object implements ICOMM_Message {

	private static final long serialVersionUID = 1L;

	private String objectInstance;

	// Send and receive times are kept apart because the channel queries filter and sort on
	// different ones; a message with no messageReceiveDate never matches forChannelsAfter, as a
	// null fails the >= comparison.
	@Temporal(TemporalType.TIMESTAMP)
	private Date messageSendDate;

	@Temporal(TemporalType.TIMESTAMP)
	private Date messageReceiveDate;

	// Channel the message is posted in; comm_message.forChannels and forChannelsAfter select on
	// this link.
	@ManyToOne(fetch = FetchType.LAZY)
	private CHAT_Channel inChannel;

	// Points to another row of the same entity, so replies form chains through replyTo.
	@ManyToOne(fetch = FetchType.LAZY)
	private COMM_Message replyTo;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	// Three contributor links (sender, intended receiver, actual receiver), kept apart from the
	// two assignment links below.
	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_Contributor messageSentFromBy;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_Contributor messageSendToBy;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_Contributor messageReceivedBy;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment messageSentFromByRole;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment messageSentToByRole;

	// Many-to-many, so the same image or task can be linked from several messages.
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTENT_Image> attachmentsImages;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<TASK_Task> refTasks;

	public COMM_Message() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_Message(boolean initDefaults) {
		super(initDefaults);
		// Only the default-initialised form gets empty lists; an example instance and one built by
		// JPA through the no-argument constructor keep them null until an add method or setter
		// supplies one.
		if (initDefaults) {
			this.attachmentsImages = new ArrayList<>();
			this.refTasks = new ArrayList<>();
		}
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	@Override
	public Date getMessageSendDate() {
		return messageSendDate;
	}

	@Override
	public void setMessageSendDate(Date messageSendDate) {
		this.messageSendDate = messageSendDate;
	}

	@Override
	public Date getMessageReceiveDate() {
		return messageReceiveDate;
	}

	@Override
	public void setMessageReceiveDate(Date messageReceiveDate) {
		this.messageReceiveDate = messageReceiveDate;
	}

	@Override
	public CHAT_Channel getInChannel() {
		return inChannel;
	}

	@Override
	public void setInChannel(CHAT_Channel inChannel) {
		this.inChannel = inChannel;
	}

	/** Sets the inChannel given by its interface (an instance of CHAT_Channel). */
	@Override
	public void setInChannel(ICHAT_Channel inChannel) {
		// Another implementation of ICHAT_Channel fails with ClassCastException; null clears the
		// channel.
		this.inChannel = (CHAT_Channel) inChannel;
	}

	@Override
	public COMM_Message getReplyTo() {
		return replyTo;
	}

	@Override
	public void setReplyTo(COMM_Message replyTo) {
		this.replyTo = replyTo;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	/** Sets the businesscase given by its interface (an instance of CASE_BusinessCase). */
	@Override
	public void setBusinesscase(ICASE_BusinessCase businesscase) {
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public DTX_Contributor getMessageSentFromBy() {
		return messageSentFromBy;
	}

	@Override
	public void setMessageSentFromBy(DTX_Contributor messageSentFromBy) {
		this.messageSentFromBy = messageSentFromBy;
	}

	@Override
	public DTX_Contributor getMessageSendToBy() {
		return messageSendToBy;
	}

	@Override
	public void setMessageSendToBy(DTX_Contributor messageSendToBy) {
		this.messageSendToBy = messageSendToBy;
	}

	@Override
	public DTX_Contributor getMessageReceivedBy() {
		return messageReceivedBy;
	}

	@Override
	public void setMessageReceivedBy(DTX_Contributor messageReceivedBy) {
		this.messageReceivedBy = messageReceivedBy;
	}

	@Override
	public ORGANIZATION_Assignment getMessageSentFromByRole() {
		return messageSentFromByRole;
	}

	@Override
	public void setMessageSentFromByRole(ORGANIZATION_Assignment messageSentFromByRole) {
		this.messageSentFromByRole = messageSentFromByRole;
	}

	@Override
	public ORGANIZATION_Assignment getMessageSentToByRole() {
		return messageSentToByRole;
	}

	@Override
	public void setMessageSentToByRole(ORGANIZATION_Assignment messageSentToByRole) {
		this.messageSentToByRole = messageSentToByRole;
	}

	@Override
	public List<CONTENT_Image> getAttachmentsImages() {
		return attachmentsImages;
	}

	@Override
	public void setAttachmentsImages(List<CONTENT_Image> attachmentsImages) {
		this.attachmentsImages = attachmentsImages;
	}

	/** Adds the object (an instance of CONTENT_Image) unless it is null or already listed. */
	@Override
	public void addAttachmentsImages(ICONTENT_Image entry) {
		// A null entry returns before the list is created, so a null list stays null.
		if (entry == null) {
			return;
		}
		if (attachmentsImages == null) {
			attachmentsImages = new ArrayList<>();
		}
		// contains uses equals, so the entity's equals decides what counts as already listed. The
		// cast comes after the checks, so an entry of another ICONTENT_Image type throws
		// ClassCastException with nothing added.
		if (!attachmentsImages.contains(entry)) {
			attachmentsImages.add((CONTENT_Image) entry);
		}
	}

	@Override
	public List<TASK_Task> getRefTasks() {
		return refTasks;
	}

	@Override
	public void setRefTasks(List<TASK_Task> refTasks) {
		this.refTasks = refTasks;
	}

	/** Adds the object (an instance of TASK_Task) unless it is null or already listed. */
	@Override
	public void addRefTasks(ITASK_Task entry) {
		// Same order as addAttachmentsImages: skip null, create the list if missing, skip an equal
		// entry, then cast and add.
		if (entry == null) {
			return;
		}
		if (refTasks == null) {
			refTasks = new ArrayList<>();
		}
		if (!refTasks.contains(entry)) {
			refTasks.add((TASK_Task) entry);
		}
	}

	/** A channel id given where the channel itself could not be read; the message then has no channel. */
	@Transient
	private String inChannelId;

	/** The id of the message's channel (else the id given with setInChannelId). */
	@Override
	public String getInChannelId() {
		// The channel entity wins over the stored id: with a channel of id "c1" and inChannelId
		// "c2" the result is "c1". With no channel it is "c2", or null when neither is set.
		return inChannel != null ? inChannel.getId() : inChannelId;
	}

	@Override
	public void setInChannelId(String inChannelId) {
		// The field is @Transient, so this id lives only in memory, is lost when the entity is
		// reloaded, and does not set the channel relation.
		this.inChannelId = inChannelId;
	}
}
