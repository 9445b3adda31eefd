/*
 * Describes a single stock booking: a WAREHOUSE_StockMovementType, the warehouse, the product and
 * its variant, a BigDecimal amount with its unit, the business case and order entry it belongs to,
 * and a transition id and date. Unlike the other facades here, its reference setters take concrete
 * domain classes, not facade interfaces, and it has no id getters. Callers must therefore already
 * hold domain objects.
 */
package com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovement;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productvariant.ITEM_ProductVariant;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_Warehouse;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovementtype.WAREHOUSE_StockMovementType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One booking of a product's stock in a warehouse (stored, removed, reserved, cancelled or
 * counted), with its amount and unit, the order it belongs to and when it takes effect.
 */
public interface IWAREHOUSE_StockMovement extends IBASE_Object {

	WAREHOUSE_StockMovementType getMovementType();

	void setMovementType(WAREHOUSE_StockMovementType movementType);

	WAREHOUSE_Warehouse getWarehouse();

	void setWarehouse(WAREHOUSE_Warehouse warehouse);

	ITEM_Product getProduct();

	void setProduct(ITEM_Product product);

	ITEM_ProductVariant getProductVariant();

	void setProductVariant(ITEM_ProductVariant productVariant);

	/**
	 * The amount only has meaning together with the unit below. Conversion between units is not
	 * part of this contract.
	 */
	BigDecimal getAmount();

	void setAmount(BigDecimal amount);

	GEO_Unit getAmountUnit();

	void setAmountUnit(GEO_Unit amountUnit);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	CASE_OrderEntry getOrderentry();

	void setOrderentry(CASE_OrderEntry orderentry);

	/**
	 * The transition id is a plain String, not a typed reference, so nothing in this contract
	 * checks that it names an existing object.
	 */
	String getTransitionid();

	void setTransitionid(String transitionid);

	Date getTransitiondate();

	void setTransitiondate(Date transitiondate);
}
