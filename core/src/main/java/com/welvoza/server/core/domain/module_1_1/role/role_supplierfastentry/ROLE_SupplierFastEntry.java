package com.welvoza.server.core.domain.module_1_1.role.role_supplierfastentry;

import com.welvoza.server.core.domain.module_1_1.role.role_fastentry.ROLE_FastEntry;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplierfastentry.IROLE_SupplierFastEntry;
import javax.persistence.Entity;

/**
 * A fast entry from which a supplier is made with its person, addresses, communication and organization.
 */
@Entity
public class ROLE_SupplierFastEntry extends ROLE_FastEntry implements IROLE_SupplierFastEntry {

	private static final long serialVersionUID = 1L;


	public ROLE_SupplierFastEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_SupplierFastEntry(boolean initDefaults) {
		super(initDefaults);
	}

}
