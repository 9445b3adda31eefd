package com.welvoza.server.core.domain.module_1_1.role.role_customerfastentry;

import com.welvoza.server.core.domain.module_1_1.role.role_fastentry.ROLE_FastEntry;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customerfastentry.IROLE_CustomerFastEntry;
import javax.persistence.Entity;

/**
 * A fast entry from which a customer is made with its person, addresses, communication and organization.
 */
@Entity
public class ROLE_CustomerFastEntry extends ROLE_FastEntry implements IROLE_CustomerFastEntry {

	private static final long serialVersionUID = 1L;


	public ROLE_CustomerFastEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_CustomerFastEntry(boolean initDefaults) {
		super(initDefaults);
	}

}
