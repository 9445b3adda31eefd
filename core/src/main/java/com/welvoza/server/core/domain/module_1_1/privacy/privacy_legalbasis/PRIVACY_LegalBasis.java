package com.welvoza.server.core.domain.module_1_1.privacy.privacy_legalbasis;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_legalbasis.IPRIVACY_LegalBasis;

import javax.persistence.Entity;

/**
 * A legal basis on which personal data is processed.
 */
@Entity
public class PRIVACY_LegalBasis extends PRIVACY_Base implements IPRIVACY_LegalBasis {

	private static final long serialVersionUID = 1L;

	public PRIVACY_LegalBasis() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_LegalBasis(boolean initDefaults) {
		super(initDefaults);
	}
}
