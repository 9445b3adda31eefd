package com.welvoza.server.core.repository.module_3_1.risk.risk_referenceframework;

import com.welvoza.server.core.domain.module_3_1.risk.risk_referenceframework.RISK_ReferenceFramework;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_ReferenceFramework objects.
 */
public interface RISK_ReferenceFrameworkRepository extends Repository<RISK_ReferenceFramework, String> {
}
