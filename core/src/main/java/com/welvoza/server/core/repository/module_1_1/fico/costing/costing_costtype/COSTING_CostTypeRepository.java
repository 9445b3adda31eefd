package com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costtype;

import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costtype.COSTING_CostType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COSTING_CostType objects.
 */
public interface COSTING_CostTypeRepository extends Repository<COSTING_CostType, String> {
}
