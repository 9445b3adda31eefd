package com.welvoza.server.core.domain.module_1_1.governance.governance_criteria;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteria.IGOVERNANCE_Criteria;

import javax.persistence.Entity;

/**
 * A criterion of a questionnaire.
 */
@Entity
public class GOVERNANCE_Criteria extends BASE_Object implements IGOVERNANCE_Criteria {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_Criteria() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Criteria(boolean initDefaults) {
		super(initDefaults);
	}
}
