package com.welvoza.server.core.repository.module_1_1.bsc.bsc_dimension;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the BSC_Dimension objects.
 */
public interface BSC_DimensionRepository extends Repository<BSC_Dimension, String> {
}
