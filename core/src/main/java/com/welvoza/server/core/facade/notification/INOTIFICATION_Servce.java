package com.welvoza.server.core.facade.notification;

import io.promind.adapter.facade.notifications.NotificationTarget;

/**
 * The notification queues of the receivers (assignments, contributors): an event per receiver and
 * channel (e.g. a new chat message), waiting in each target (online, mail, push) until the receiver
 * has seen the channel.
 */
public interface INOTIFICATION_Servce {

	/** Queues an event with this text for the receiver in the channel, in every target. */
	void addEvent(String receiverId, String channelId, String text);

	/** The number of the receiver's events of the channel waiting in the target. */
	int getEventsFor(String receiverId, String channelId, NotificationTarget target);

	/** Empties the receiver's queues of the channel in the targets given. */
	void resetQueueFor(String receiverId, String channelId, NotificationTarget... targets);
}
