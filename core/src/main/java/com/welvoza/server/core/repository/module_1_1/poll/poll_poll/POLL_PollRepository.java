package com.welvoza.server.core.repository.module_1_1.poll.poll_poll;

import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the POLL_Poll objects.
 */
public interface POLL_PollRepository extends Repository<POLL_Poll, String> {
}
