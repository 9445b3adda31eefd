package com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costunit;

import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COSTING_CostUnit objects.
 */
public interface COSTING_CostUnitRepository extends Repository<COSTING_CostUnit, String> {
}
