package com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stocklevel;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productvariant.ITEM_ProductVariant;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_Warehouse;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_warehouse.IWAREHOUSE_Warehouse;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The stock of a product in a warehouse, recomputed from its movements: in stock, reserved and in
 * transit, each with its unit.
 */
public interface IWAREHOUSE_StockLevel extends IBASE_Object {

	WAREHOUSE_Warehouse getWarehouse();

	/** Takes the warehouse as its facade, as a context lookup hands it on. */
	void setWarehouse(IWAREHOUSE_Warehouse warehouse);

	ITEM_Product getProduct();

	void setProduct(ITEM_Product product);

	ITEM_ProductVariant getProductVariant();

	void setProductVariant(ITEM_ProductVariant productVariant);

	BigDecimal getAmount();

	void setAmount(BigDecimal amount);

	GEO_Unit getAmountUnit();

	void setAmountUnit(GEO_Unit amountUnit);

	BigDecimal getAmountReserved();

	void setAmountReserved(BigDecimal amountReserved);

	GEO_Unit getAmountReservedUnit();

	void setAmountReservedUnit(GEO_Unit amountReservedUnit);

	BigDecimal getAmountInTransit();

	void setAmountInTransit(BigDecimal amountInTransit);

	GEO_Unit getAmountInTransitUnit();

	void setAmountInTransitUnit(GEO_Unit amountInTransitUnit);

	Date getLastUpdated();

	void setLastUpdated(Date lastUpdated);

	/** The id of the product, null without one. */
	String getProductId();
}
