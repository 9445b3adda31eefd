package com.welvoza.apps.comm;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.comm.CockpitMessage;
import io.promind.adapter.facade.model.comm.CockpitMessageWithRating;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.Map;

/**
 * The message service of the communication part (bean comm_MessageService): comments and chat
 * messages on objects and channels, with ratings.
 */
public interface ICOMM_MessageService {

	/** Answers the message (messageId) with a new message. */
	void reply(CockpitMessage messageView);

	CockpitHttpResponse<Object> create(CockpitMessageWithRating incomingMessage);

	/** Creates a message on the object (entity, id) or in the chat channel (entity module_1_1-chat-chat_channel, id). */
	CockpitHttpResponse<Object> create(String entity, String id, CockpitMessageWithRating incomingMessageWithRating);

	/** The number of ratings of the object and their average (from 5 ratings up). */
	CockpitHttpResponse<Map<String, Object>> calculateRating(String entity, String id);

	void addMessage(IBASE_Object instance);
}
