package com.welvoza.server.core.domain.module_1_1.privacy.privacy_base;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base.IPRIVACY_Base;

import javax.persistence.MappedSuperclass;

/**
 * The fields every object of the data-protection register shares: its identifier and workflow state
 * (from the base).
 */
@MappedSuperclass
public abstract class PRIVACY_Base extends BASE_ObjectMLWithWorkflow implements IPRIVACY_Base {

	private static final long serialVersionUID = 1L;

	protected PRIVACY_Base() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected PRIVACY_Base(boolean initDefaults) {
		super(initDefaults);
	}
}
