package com.welvoza.server.core.domain.module_1_1.governance.governance_domain;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_domain.IGOVERNANCE_Domain;

import javax.persistence.Entity;

/**
 * A governance domain.
 */
@Entity
public class GOVERNANCE_Domain extends BASE_Object implements IGOVERNANCE_Domain {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_Domain() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Domain(boolean initDefaults) {
		super(initDefaults);
	}
}
