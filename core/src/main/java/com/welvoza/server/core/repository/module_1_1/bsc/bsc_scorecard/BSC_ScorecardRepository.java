package com.welvoza.server.core.repository.module_1_1.bsc.bsc_scorecard;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the BSC_Scorecard objects.
 */
public interface BSC_ScorecardRepository extends Repository<BSC_Scorecard, String> {
}
