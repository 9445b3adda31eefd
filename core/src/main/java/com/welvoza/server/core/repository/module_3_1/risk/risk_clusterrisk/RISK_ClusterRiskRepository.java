package com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisk;

import com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk.RISK_ClusterRisk;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_ClusterRisk objects.
 */
public interface RISK_ClusterRiskRepository extends Repository<RISK_ClusterRisk, String> {
}
