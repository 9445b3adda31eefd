package com.welvoza.server.core.repository.module_1_1.poll.poll_responseentry;

import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the POLL_ResponseEntry objects.
 */
public interface POLL_ResponseEntryRepository extends Repository<POLL_ResponseEntry, String> {
}
