package com.welvoza.server.core.repository.module_1_1.businesscase.case_orderentry;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CASE_OrderEntry objects.
 */
public interface CASE_OrderEntryRepository extends Repository<CASE_OrderEntry, String> {
}
