package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactdim;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_dimension.IGOVERNANCE_Dimension;
import com.welvoza.server.core.domain.module_1_1.governance.governance_dimension.GOVERNANCE_Dimension;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * One dimension of a risk impact (e.g. finance, reputation) with its own values.
 */
public interface IRISK_RiskImpactDim extends IBASE_Object {

	GOVERNANCE_Dimension getDimension();

	void setDimension(IGOVERNANCE_Dimension dimension);
}
