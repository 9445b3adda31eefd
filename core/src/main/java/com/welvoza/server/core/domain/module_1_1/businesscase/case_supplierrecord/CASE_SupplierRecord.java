package com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_recordbase.CASE_RecordBase;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord.ICASE_SupplierRecord;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A record of a supplier (e.g. an incoming invoice) of a business case.
 */
@Entity
public class CASE_SupplierRecord extends CASE_RecordBase implements ICASE_SupplierRecord {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier supplier;

	public CASE_SupplierRecord() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_SupplierRecord(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ROLE_Supplier getSupplier() {
		return supplier;
	}

	@Override
	public void setSupplier(IROLE_Supplier supplier) {
		this.supplier = (ROLE_Supplier) supplier;
	}
}
