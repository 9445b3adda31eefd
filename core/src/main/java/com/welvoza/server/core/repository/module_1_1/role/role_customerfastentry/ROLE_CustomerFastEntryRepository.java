package com.welvoza.server.core.repository.module_1_1.role.role_customerfastentry;

import com.welvoza.server.core.domain.module_1_1.role.role_customerfastentry.ROLE_CustomerFastEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_CustomerFastEntry objects.
 */
public interface ROLE_CustomerFastEntryRepository extends Repository<ROLE_CustomerFastEntry, String> {
}
