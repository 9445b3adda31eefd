package com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact;

import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_RiskImpact objects.
 */
public interface RISK_RiskImpactRepository extends Repository<RISK_RiskImpact, String> {
}
