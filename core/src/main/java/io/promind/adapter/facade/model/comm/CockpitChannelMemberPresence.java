package io.promind.adapter.facade.model.comm;

import java.util.concurrent.ThreadLocalRandom;

/**
 * The presence of a channel member as the chat shows it.
 */
public enum CockpitChannelMemberPresence {
	ONLINE,
	AWAY,
	BUSY,
	OFFLINE;

	/** One of the presences, picked at random. */
	public static CockpitChannelMemberPresence randomStatus() {
		CockpitChannelMemberPresence[] values = values();
		return values[ThreadLocalRandom.current().nextInt(values.length)];
	}
}
