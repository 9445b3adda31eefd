package com.welvoza.apps.comm;

import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_message.ICOMM_Message;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.domain.module_1_1.chat.chat_channel.ICHATChannel;

import java.util.List;

/**
 * The chat service of the communication part (bean chat_ChatService): channels and the
 * notifications of new messages.
 */
public interface ICHAT_ChatService {

	ICHATChannel createGroupChannel(String channelName, boolean isPublic);

	ICHAT_Channel createChannelForObject(String channelName, CHAT_ChannelType channelType, String forObjectInstace,
			Object grantPermissionForRoles, Object grantPermissionForAssignments, Object grantPermissionForContributors, boolean isPublic);

	/** The channels about the object that the current assignment can see. */
	List<ICHAT_Channel> getChannelsForInstance(IBASE_Object instance);

	/** Notifies the channel's members (but the sender) of the new message. */
	void processNotification(ICOMM_Message messageObject);
}
