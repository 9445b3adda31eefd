package com.welvoza.server.core.repository.module_1_1.data.data_entry;

import com.welvoza.server.core.domain.module_1_1.data.data_entry.DATA_Entry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DATA_Entry objects.
 */
public interface DATA_EntryRepository extends Repository<DATA_Entry, String> {
}
