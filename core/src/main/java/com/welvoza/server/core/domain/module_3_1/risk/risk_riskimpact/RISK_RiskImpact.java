package com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;

import javax.persistence.Entity;

/**
 * An impact a risk may have.
 */
@Entity
public class RISK_RiskImpact extends BASE_Object implements IRISK_RiskImpact {

	private static final long serialVersionUID = 1L;



	public RISK_RiskImpact() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_RiskImpact(boolean initDefaults) {
		super(initDefaults);
	}

}
