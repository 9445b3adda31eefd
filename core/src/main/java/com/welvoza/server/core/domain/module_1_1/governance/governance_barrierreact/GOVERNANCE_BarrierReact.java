package com.welvoza.server.core.domain.module_1_1.governance.governance_barrierreact;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierreact.IGOVERNANCE_BarrierReact;

import javax.persistence.Entity;

/**
 * A reactive barrier (a reaction to an event) of the governance part.
 */
@Entity
public class GOVERNANCE_BarrierReact extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_BarrierReact {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_BarrierReact() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_BarrierReact(boolean initDefaults) {
		super(initDefaults);
	}
}
