package com.welvoza.server.core.domain.module_1_1.privacy.privacy_recipient;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_recipient.IPRIVACY_Recipient;

import javax.persistence.Entity;

/**
 * A recipient to whom personal data is disclosed.
 */
@Entity
public class PRIVACY_Recipient extends PRIVACY_Base implements IPRIVACY_Recipient {

	private static final long serialVersionUID = 1L;

	public PRIVACY_Recipient() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_Recipient(boolean initDefaults) {
		super(initDefaults);
	}
}
