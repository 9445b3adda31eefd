package com.welvoza.server.core.domain.module_1_1.governance.governance_exposuredegree;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposuredegree.IGOVERNANCE_ExposureDegree;

import javax.persistence.Entity;

/**
 * The degree of an exposure.
 */
@Entity
public class GOVERNANCE_ExposureDegree extends BASE_Object implements IGOVERNANCE_ExposureDegree {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_ExposureDegree() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_ExposureDegree(boolean initDefaults) {
		super(initDefaults);
	}
}
