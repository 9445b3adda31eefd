package com.welvoza.server.core.repository.module_1_1.businesscase.case_supplierrecordentry;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecordentry.CASE_SupplierRecordEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CASE_SupplierRecordEntry objects.
 */
public interface CASE_SupplierRecordEntryRepository extends Repository<CASE_SupplierRecordEntry, String> {
}
