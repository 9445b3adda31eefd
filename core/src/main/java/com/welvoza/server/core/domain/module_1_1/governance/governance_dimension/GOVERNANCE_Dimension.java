package com.welvoza.server.core.domain.module_1_1.governance.governance_dimension;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_dimension.IGOVERNANCE_Dimension;

import javax.persistence.Entity;

/**
 * A dimension that governance objects are grouped by.
 */
@Entity
public class GOVERNANCE_Dimension extends BASE_Object implements IGOVERNANCE_Dimension {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_Dimension() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Dimension(boolean initDefaults) {
		super(initDefaults);
	}
}
