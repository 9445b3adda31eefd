package com.welvoza.server.core.repository.module_1_1.governance.governance_dimension;

import com.welvoza.server.core.domain.module_1_1.governance.governance_dimension.GOVERNANCE_Dimension;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_Dimension objects.
 */
public interface GOVERNANCE_DimensionRepository extends Repository<GOVERNANCE_Dimension, String> {
}
