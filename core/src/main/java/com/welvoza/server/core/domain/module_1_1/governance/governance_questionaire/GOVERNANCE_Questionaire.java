package com.welvoza.server.core.domain.module_1_1.governance.governance_questionaire;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_questionaire.IGOVERNANCE_Questionaire;

import javax.persistence.Entity;

/**
 * A questionnaire with its criteria.
 */
@Entity
public class GOVERNANCE_Questionaire extends BASE_Object implements IGOVERNANCE_Questionaire {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_Questionaire() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Questionaire(boolean initDefaults) {
		super(initDefaults);
	}
}
