package com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_stocklevel;

import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stocklevel.WAREHOUSE_StockLevel;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the WAREHOUSE_StockLevel objects.
 */
public interface WAREHOUSE_StockLevelRepository extends Repository<WAREHOUSE_StockLevel, String> {
}
