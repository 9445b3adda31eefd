package com.welvoza.server.core.domain.module_1_1.privacy.privacy_tom;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_tom.IPRIVACY_Tom;

import javax.persistence.Entity;

/**
 * A technical or organisational measure (TOM) protecting personal data.
 */
@Entity
public class PRIVACY_Tom extends PRIVACY_Base implements IPRIVACY_Tom {

	private static final long serialVersionUID = 1L;

	public PRIVACY_Tom() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_Tom(boolean initDefaults) {
		super(initDefaults);
	}
}
