package com.welvoza.server.core.domain.module_1_1.governance.governance_criticality;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criticality.IGOVERNANCE_Criticality;

import javax.persistence.Entity;

/**
 * A criticality level.
 */
@Entity
public class GOVERNANCE_Criticality extends BASE_Object implements IGOVERNANCE_Criticality {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_Criticality() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Criticality(boolean initDefaults) {
		super(initDefaults);
	}
}
