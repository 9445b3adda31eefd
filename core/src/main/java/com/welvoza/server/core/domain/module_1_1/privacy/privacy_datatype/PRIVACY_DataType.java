package com.welvoza.server.core.domain.module_1_1.privacy.privacy_datatype;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datatype.IPRIVACY_DataType;

import javax.persistence.Entity;

/**
 * A type of personal data.
 */
@Entity
public class PRIVACY_DataType extends PRIVACY_Base implements IPRIVACY_DataType {

	private static final long serialVersionUID = 1L;

	public PRIVACY_DataType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_DataType(boolean initDefaults) {
		super(initDefaults);
	}
}
