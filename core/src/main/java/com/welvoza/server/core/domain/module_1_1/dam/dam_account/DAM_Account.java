package com.welvoza.server.core.domain.module_1_1.dam.dam_account;

import com.welvoza.server.core.domain.module_1_1.dam.dam_entrybase.DAM_EntryBase;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;

import javax.persistence.Entity;

/**
 * An account of an identity at a technical service.
 */
@Entity
public class DAM_Account extends DAM_EntryBase implements IDAM_Account {

	private static final long serialVersionUID = 1L;


	public DAM_Account() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DAM_Account(boolean initDefaults) {
		super(initDefaults);
	}
}
