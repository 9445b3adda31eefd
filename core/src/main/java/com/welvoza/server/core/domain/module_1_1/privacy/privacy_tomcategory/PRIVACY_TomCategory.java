package com.welvoza.server.core.domain.module_1_1.privacy.privacy_tomcategory;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_tomcategory.IPRIVACY_TomCategory;

import javax.persistence.Entity;

/**
 * A category of technical and organisational measures.
 */
@Entity
public class PRIVACY_TomCategory extends PRIVACY_Base implements IPRIVACY_TomCategory {

	private static final long serialVersionUID = 1L;

	public PRIVACY_TomCategory() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_TomCategory(boolean initDefaults) {
		super(initDefaults);
	}
}
