package io.promind.adapter.facade.domain.module_1_1.chat.chat_channeltype;

/**
 * The kind of a chat channel as a client sees it (the same values as the stored channel's type).
 */
public enum CHATChannelType {
	GROUP,
	DIRECT,
	MYNOTIFICATIONS,
	MYDAY;
}
