package com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channelstyle;

/**
 * How a chat channel's messages are shown: as a chat or as a timeline.
 */
public enum CHAT_ChannelStyle {
	CHAT,
	TIMELINE;
}
