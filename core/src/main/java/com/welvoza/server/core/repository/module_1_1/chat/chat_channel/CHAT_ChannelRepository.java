package com.welvoza.server.core.repository.module_1_1.chat.chat_channel;

import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CHAT_Channel objects.
 */
public interface CHAT_ChannelRepository extends Repository<CHAT_Channel, String> {
}
