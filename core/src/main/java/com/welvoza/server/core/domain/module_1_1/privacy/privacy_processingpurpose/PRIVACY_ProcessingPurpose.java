package com.welvoza.server.core.domain.module_1_1.privacy.privacy_processingpurpose;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processingpurpose.IPRIVACY_ProcessingPurpose;

import javax.persistence.Entity;

/**
 * A purpose for which personal data is processed.
 */
@Entity
public class PRIVACY_ProcessingPurpose extends PRIVACY_Base implements IPRIVACY_ProcessingPurpose {

	private static final long serialVersionUID = 1L;

	public PRIVACY_ProcessingPurpose() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_ProcessingPurpose(boolean initDefaults) {
		super(initDefaults);
	}
}
