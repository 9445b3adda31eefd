package com.welvoza.server.core.domain.module_1_1.privacy.privacy_deletionperiod;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_deletionperiod.IPRIVACY_DeletionPeriod;

import javax.persistence.Entity;

/**
 * A period after which personal data is deleted.
 */
@Entity
public class PRIVACY_DeletionPeriod extends PRIVACY_Base implements IPRIVACY_DeletionPeriod {

	private static final long serialVersionUID = 1L;

	public PRIVACY_DeletionPeriod() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_DeletionPeriod(boolean initDefaults) {
		super(initDefaults);
	}
}
