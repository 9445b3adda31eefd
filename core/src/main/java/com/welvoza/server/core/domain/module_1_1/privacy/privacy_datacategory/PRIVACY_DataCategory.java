package com.welvoza.server.core.domain.module_1_1.privacy.privacy_datacategory;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datacategory.IPRIVACY_DataCategory;

import javax.persistence.Entity;

/**
 * A category of personal data.
 */
@Entity
public class PRIVACY_DataCategory extends PRIVACY_Base implements IPRIVACY_DataCategory {

	private static final long serialVersionUID = 1L;

	public PRIVACY_DataCategory() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_DataCategory(boolean initDefaults) {
		super(initDefaults);
	}
}
