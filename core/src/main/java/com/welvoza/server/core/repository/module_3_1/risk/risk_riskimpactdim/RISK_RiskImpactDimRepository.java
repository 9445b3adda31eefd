package com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpactdim;

import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpactdim.RISK_RiskImpactDim;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_RiskImpactDim objects.
 */
public interface RISK_RiskImpactDimRepository extends Repository<RISK_RiskImpactDim, String> {
}
