/*
 * Counts unseen notification events in memory, keyed by receiver, channel and target joined with
 * "|". addEvent appends the event to the queue of every NotificationTarget. getEventsFor reports
 * the size of one target's queue, and resetQueueFor removes whole queues, so each target is
 * cleared on its own.
 */
package com.welvoza.server.core.service.notification;

import com.welvoza.server.core.facade.notification.INOTIFICATION_Servce;

import io.promind.adapter.facade.notifications.NotificationTarget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * The notification queues, kept while the program runs: per receiver, channel and target the events
 * (text and time) not seen yet.
 */
@Service("notification_Service")
public class NOTIFICATION_Service implements INOTIFICATION_Servce {

	/**
	 * The map makes compute atomic per key, but the lists are plain ArrayLists, so every read and
	 * write of a list locks on that list.
	 */
	private final Map<String, List<NotificationEvent>> queues = new ConcurrentHashMap<>();

	@Override
	public void addEvent(String receiverId, String channelId, String text) {
		if (receiverId == null || channelId == null) {
			return;
		}
		for (NotificationTarget target : NotificationTarget.values()) {
			// For receiver "r1" and channel "c1", this writes one queue per target, under keys
			// "r1|c1|" followed by the target's string form.
			queues.compute(key(receiverId, channelId, target), (k, queue) -> {
				List<NotificationEvent> list = (queue != null) ? queue : new ArrayList<>();
				synchronized (list) {
					list.add(new NotificationEvent(text, new Date()));
				}
				return list;
			});
		}
	}

	@Override
	public int getEventsFor(String receiverId, String channelId, NotificationTarget target) {
		List<NotificationEvent> queue = queues.get(key(receiverId, channelId, target));
		if (queue == null) {
			// An unknown key counts as zero, including one built from null ids, since addEvent
			// never stores those.
			return 0;
		}
		synchronized (queue) {
			return queue.size();
		}
	}

	@Override
	public void resetQueueFor(String receiverId, String channelId, NotificationTarget... targets) {
		if (targets == null) {
			return;
		}
		for (NotificationTarget target : targets) {
			queues.remove(key(receiverId, channelId, target));
		}
	}

	private static String key(String receiverId, String channelId, NotificationTarget target) {
		return receiverId + "|" + channelId + "|" + target;
	}

	/** An event waiting in a queue. */
	private static class NotificationEvent {

		private final String text;
		private final Date created;

		NotificationEvent(String text, Date created) {
			this.text = text;
			this.created = created;
		}

		@Override
		public String toString() {
			return created + " " + text;
		}
	}
}
