/*
 * Declares two layers of stock operations. One layer works on string ids and answers with
 * CockpitStockLevel values. The other works on the warehouse, case, order entry, product and
 * variant entities, and books WAREHOUSE_StockMovement records and recomputes stock from them.
 */
package com.welvoza.apps.warehouse.service;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productvariant.ITEM_ProductVariant;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stockmovement.WAREHOUSE_StockMovement;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_Warehouse;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovementtype.WAREHOUSE_StockMovementType;

import io.promind.adapter.facade.model.warehouse.CockpitStockLevel;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * The stock of the warehouses: stock levels of products (by product id), the booking of stock
 * movements and the recomputation of a stock level from its movements.
 */
public interface IWAREHOUSE_Service {

	/**
	 * Batch form of getStockLevelForProduct, for a list of product ids at once.
	 */
	Map<String, CockpitStockLevel> getStockLevelForProducts(List<String> itemCockpitIdList);

	CockpitStockLevel getStockLevelForProduct(String itemId);

	/**
	 * Id-based form of the booking: the case, order entry, item and warehouse are given by id and
	 * the amount untyped. Unlike the entity form, it returns a stock level.
	 */
	CockpitStockLevel createMovement(WAREHOUSE_StockMovementType movementType, String caseId, String oderEntryId, String itemId, String warehouseId,
			Object reserveAmount);

	/**
	 * Entity form: the objects are passed directly and the amount as a BigDecimal. It returns
	 * nothing.
	 */
	void createMovement(WAREHOUSE_StockMovementType movementType, WAREHOUSE_Warehouse warehouse, CASE_BusinessCase forCase, CASE_OrderEntry orderEntry,
			ITEM_Product item, ITEM_ProductVariant variant, BigDecimal amount);

	/**
	 * The movements of one product and variant in one warehouse, the data a stock level is
	 * recomputed from.
	 */
	List<WAREHOUSE_StockMovement> getStockmovements(WAREHOUSE_Warehouse warehouse, ITEM_Product item, ITEM_ProductVariant variant);

	/**
	 * Movement form of the recomputation; the overload below names the warehouse, product and
	 * variant directly.
	 */
	void updateStockLevel(WAREHOUSE_StockMovement stockMovement);

	void updateStockLevel(WAREHOUSE_Warehouse warehouse, ITEM_Product item, ITEM_ProductVariant variant);
}
