package com.welvoza.server.core.domain.module_1_1.privacy.privacy_purposetransmition;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_purposetransmition.IPRIVACY_PurposeTransmition;

import javax.persistence.Entity;

/**
 * A transmission of personal data for a purpose.
 */
@Entity
public class PRIVACY_PurposeTransmition extends PRIVACY_Base implements IPRIVACY_PurposeTransmition {

	private static final long serialVersionUID = 1L;

	public PRIVACY_PurposeTransmition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_PurposeTransmition(boolean initDefaults) {
		super(initDefaults);
	}
}
