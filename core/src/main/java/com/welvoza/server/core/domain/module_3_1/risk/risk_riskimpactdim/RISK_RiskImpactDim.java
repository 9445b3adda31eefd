package com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpactdim;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_dimension.IGOVERNANCE_Dimension;
import com.welvoza.server.core.domain.module_1_1.governance.governance_dimension.GOVERNANCE_Dimension;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactdim.IRISK_RiskImpactDim;

import javax.persistence.Entity;

/**
 * One dimension of a risk impact (e.g. finance, reputation) with its own values.
 */
@Entity
public class RISK_RiskImpactDim extends BASE_Object implements IRISK_RiskImpactDim {

	private static final long serialVersionUID = 1L;

	public RISK_RiskImpactDim() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_RiskImpactDim(boolean initDefaults) {
		super(initDefaults);
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Dimension dimension;

	@Override
	public GOVERNANCE_Dimension getDimension() {
		return dimension;
	}

	@Override
	public void setDimension(IGOVERNANCE_Dimension dimension) {
		this.dimension = (GOVERNANCE_Dimension) dimension;
	}
}
