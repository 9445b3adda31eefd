package io.promind.adapter.facade.domain.module_1_1.chat.chat_channel;

import io.promind.adapter.facade.domain.module_1_1.chat.chat_channeltype.CHATChannelType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The data of a chat channel as a client sends or receives it.
 */
public class CHATChannelImpl extends BASEObjectMLImpl implements ICHATChannel {

	private static final long serialVersionUID = 1L;

	private CHATChannelType channeltype;

	@Override
	public CHATChannelType getChanneltype() {
		return channeltype;
	}

	@Override
	public void setChanneltype(CHATChannelType channeltype) {
		this.channeltype = channeltype;
	}
}
