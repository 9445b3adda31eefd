package com.welvoza.server.core.domain.module_1_1.privacy.privacy_safeguard;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_safeguard.IPRIVACY_Safeguard;

import javax.persistence.Entity;

/**
 * A safeguard for transfers of personal data.
 */
@Entity
public class PRIVACY_Safeguard extends PRIVACY_Base implements IPRIVACY_Safeguard {

	private static final long serialVersionUID = 1L;

	public PRIVACY_Safeguard() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_Safeguard(boolean initDefaults) {
		super(initDefaults);
	}
}
