package com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovementtype;

/**
 * What a stock movement books: goods stored, removed (shipped), reserved, a reservation cancelled,
 * or an inventory count.
 */
public enum WAREHOUSE_StockMovementType {
	STORE, REMOVE, RESERVE, CANCEL, INVENTORY
}
