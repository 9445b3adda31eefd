package com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype;

/**
 * The kind of a chat channel: a group, a direct conversation of two assignments, the own
 * notifications, or the own day (the activity log).
 */
public enum CHAT_ChannelType {
	GROUP,
	DIRECT,
	MYNOTIFICATIONS,
	MYDAY;
}
