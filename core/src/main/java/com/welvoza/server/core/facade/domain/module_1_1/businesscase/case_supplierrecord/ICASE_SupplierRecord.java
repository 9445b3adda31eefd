package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord;

import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordbase.ICASE_RecordBase;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;

/**
 * A record of a supplier (e.g. an incoming invoice) of a business case.
 */
public interface ICASE_SupplierRecord extends ICASE_RecordBase {

	ROLE_Supplier getSupplier();

	void setSupplier(IROLE_Supplier supplier);
}
