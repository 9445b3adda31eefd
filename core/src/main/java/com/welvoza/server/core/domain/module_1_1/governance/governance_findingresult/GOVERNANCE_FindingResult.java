package com.welvoza.server.core.domain.module_1_1.governance.governance_findingresult;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_findingresult.IGOVERNANCE_FindingResult;

import javax.persistence.Entity;

/**
 * The result class of a finding.
 */
@Entity
public class GOVERNANCE_FindingResult extends BASE_Object implements IGOVERNANCE_FindingResult {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_FindingResult() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_FindingResult(boolean initDefaults) {
		super(initDefaults);
	}
}
