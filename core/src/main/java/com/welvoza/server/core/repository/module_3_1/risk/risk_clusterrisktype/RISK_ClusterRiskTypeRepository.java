package com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisktype;

import com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisktype.RISK_ClusterRiskType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_ClusterRiskType objects.
 */
public interface RISK_ClusterRiskTypeRepository extends Repository<RISK_ClusterRiskType, String> {
}
