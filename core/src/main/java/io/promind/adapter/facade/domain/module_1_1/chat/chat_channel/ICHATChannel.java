package io.promind.adapter.facade.domain.module_1_1.chat.chat_channel;

import io.promind.adapter.facade.domain.module_1_1.chat.chat_channeltype.CHATChannelType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A chat channel as a client sends or receives it.
 */
public interface ICHATChannel extends IBASEObjectML {

	CHATChannelType getChanneltype();

	void setChanneltype(CHATChannelType channeltype);
}
