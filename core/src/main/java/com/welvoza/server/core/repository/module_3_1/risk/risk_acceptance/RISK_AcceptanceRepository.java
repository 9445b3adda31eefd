package com.welvoza.server.core.repository.module_3_1.risk.risk_acceptance;

import com.welvoza.server.core.domain.module_3_1.risk.risk_acceptance.RISK_Acceptance;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_Acceptance objects.
 */
public interface RISK_AcceptanceRepository extends Repository<RISK_Acceptance, String> {
}
