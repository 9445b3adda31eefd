package com.welvoza.server.core.converter.module_1_1.chat;

import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;

import io.promind.adapter.facade.domain.module_1_1.chat.chat_channel.CHATChannelImpl;
import io.promind.adapter.facade.domain.module_1_1.chat.chat_channel.ICHATChannel;
import io.promind.adapter.facade.domain.module_1_1.chat.chat_channeltype.CHATChannelType;

/**
 * Turns the stored chat channels into the data a client receives.
 */
public class CHAT_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 * @param withRelations whether referenced objects are converted too; a channel carries only its
	 *        own fields, so nothing more is added
	 */
	public static ICHATChannel convertToAdapter(ICHAT_Channel channel, ICHATChannel target, boolean withRelations) {
		if (channel == null) {
			return null;
		}
		ICHATChannel converted = target != null ? target : new CHATChannelImpl();
		converted.setCockpitId(channel.getId());
		converted.setItemIdentifier(channel.getItemIdentifier());
		converted.setObjcreation(channel.getObjcreation());
		converted.setObjlastmodified(channel.getObjlastmodified());
		converted.setSubjectMLString_de(channel.getSubjectMLString_de());
		converted.setSubjectMLString_en(channel.getSubjectMLString_en());
		converted.setDescriptionMLString_de(channel.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(channel.getDescriptionMLString_en());
		converted.setChanneltype(channel.getChanneltype() != null ? CHATChannelType.valueOf(channel.getChanneltype().name()) : null);
		return converted;
	}
}
