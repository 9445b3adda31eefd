package com.welvoza.server.core.domain.module_1_1.privacy.privacy_processor;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processor.IPRIVACY_Processor;

import javax.persistence.Entity;

/**
 * A processor that handles personal data on behalf of the controller.
 */
@Entity
public class PRIVACY_Processor extends PRIVACY_Base implements IPRIVACY_Processor {

	private static final long serialVersionUID = 1L;

	public PRIVACY_Processor() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_Processor(boolean initDefaults) {
		super(initDefaults);
	}
}
