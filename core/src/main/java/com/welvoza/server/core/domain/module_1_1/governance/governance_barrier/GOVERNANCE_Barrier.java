package com.welvoza.server.core.domain.module_1_1.governance.governance_barrier;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;

import javax.persistence.Entity;

/**
 * A barrier (a control that holds back a risk).
 */
@Entity
public class GOVERNANCE_Barrier extends BASE_Object implements IGOVERNANCE_Barrier {

	private static final long serialVersionUID = 1L;



	public GOVERNANCE_Barrier() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Barrier(boolean initDefaults) {
		super(initDefaults);
	}

}
