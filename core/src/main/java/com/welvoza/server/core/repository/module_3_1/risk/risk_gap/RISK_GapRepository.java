package com.welvoza.server.core.repository.module_3_1.risk.risk_gap;

import com.welvoza.server.core.domain.module_3_1.risk.risk_gap.RISK_Gap;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_Gap objects.
 */
public interface RISK_GapRepository extends Repository<RISK_Gap, String> {
}
