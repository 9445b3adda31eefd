package com.welvoza.server.core.repository.module_1_1.role.role_supplierfastentry;

import com.welvoza.server.core.domain.module_1_1.role.role_supplierfastentry.ROLE_SupplierFastEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_SupplierFastEntry objects.
 */
public interface ROLE_SupplierFastEntryRepository extends Repository<ROLE_SupplierFastEntry, String> {
}
