package com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_stockmovement;

import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stockmovement.WAREHOUSE_StockMovement;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the WAREHOUSE_StockMovement objects.
 */
public interface WAREHOUSE_StockMovementRepository extends Repository<WAREHOUSE_StockMovement, String> {
}
