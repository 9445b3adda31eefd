package com.welvoza.server.core.repository.module_1_1.fico.account_entry;

import com.welvoza.server.core.domain.module_1_1.fico.account_entry.ACCOUNT_Entry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ACCOUNT_Entry objects.
 */
public interface ACCOUNT_EntryRepository extends Repository<ACCOUNT_Entry, String> {
}
