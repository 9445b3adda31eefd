package com.welvoza.server.core.repository.module_3_1.risk.risk_causecategory;

import com.welvoza.server.core.domain.module_3_1.risk.risk_causecategory.RISK_CauseCategory;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the RISK_CauseCategory objects.
 */
public interface RISK_CauseCategoryRepository extends Repository<RISK_CauseCategory, String> {
}
