package com.welvoza.server.core.repository.module_3_1.risk.risk_cause;

import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_Cause objects.
 */
public interface RISK_CauseRepository extends Repository<RISK_Cause, String> {
}
