package com.welvoza.server.core.repository.module_1_1.comm.comm_newsentry;

import com.welvoza.server.core.domain.module_1_1.comm.comm_newsentry.COMM_NewsEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COMM_NewsEntry objects.
 */
public interface COMM_NewsEntryRepository extends Repository<COMM_NewsEntry, String> {
}
