package com.welvoza.server.core.repository.module_1_1.businesscase.case_supplierrecord;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CASE_SupplierRecord objects.
 */
public interface CASE_SupplierRecordRepository extends Repository<CASE_SupplierRecord, String> {
}
