/*
 * Holds a persisted stock record that ties a warehouse, a product and a product variant to three
 * separate quantities (on hand, reserved, in transit), each paired with its own unit, plus the
 * time it was last written. The named query returns the records whose product id is in :items and
 * whose product, or that product's item group, has inventoryitem equal to :inventoryItem. The left
 * join keeps products without a group, which then match only through their own field. The inner
 * join on product drops records that have no product. Every method is a getter or setter, so
 * nothing here computes, sums or converts the quantities.
 */
package com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stocklevel;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productvariant.ITEM_ProductVariant;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_Warehouse;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stocklevel.IWAREHOUSE_StockLevel;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_warehouse.IWAREHOUSE_Warehouse;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The stock of a product in a warehouse, recomputed from its movements: in stock, reserved and in
 * transit, each with its unit.
 */
@Entity
@NamedQuery(name = "warehouse_stocklevel.forProducts", query = "SELECT s FROM WAREHOUSE_StockLevel s JOIN s.product p LEFT JOIN p.itemgroup g"
		+ " WHERE p.id IN :items AND (p.inventoryitem = :inventoryItem OR g.inventoryitem = :inventoryItem)")
public class WAREHOUSE_StockLevel extends BASE_Object implements IWAREHOUSE_StockLevel {

	private static final long serialVersionUID = 1L;

	/**
	 * Every relation here is a lazy many-to-one, so the linked entity is loaded only when it is
	 * first accessed, and many stock records can share one warehouse, product or unit.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private WAREHOUSE_Warehouse warehouse;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_Product product;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_ProductVariant productVariant;

	/**
	 * Holds up to 19 digits with 4 after the decimal point, so at most 15 before it; for example
	 * 123456789012345.1234 fits.
	 */
	@Column(precision = 19, scale = 4)
	private BigDecimal amount;

	/**
	 * Each quantity has its own unit field and nothing here checks that they match. Adding amount,
	 * amountReserved and amountInTransit only makes sense after each is converted to a common
	 * unit.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Unit amountUnit;

	@Column(precision = 19, scale = 4)
	private BigDecimal amountReserved;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Unit amountReservedUnit;

	@Column(precision = 19, scale = 4)
	private BigDecimal amountInTransit;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Unit amountInTransitUnit;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastUpdated;

	public WAREHOUSE_StockLevel() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public WAREHOUSE_StockLevel(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public WAREHOUSE_Warehouse getWarehouse() {
		return warehouse;
	}

	@Override
	public void setWarehouse(IWAREHOUSE_Warehouse warehouse) {
		// Accepts the interface type but stores the entity class, so an IWAREHOUSE_Warehouse of
		// any other class throws ClassCastException at the cast. Null passes the cast and clears
		// the link.
		this.warehouse = (WAREHOUSE_Warehouse) warehouse;
	}

	@Override
	public ITEM_Product getProduct() {
		return product;
	}

	@Override
	public void setProduct(ITEM_Product product) {
		this.product = product;
	}

	@Override
	public ITEM_ProductVariant getProductVariant() {
		return productVariant;
	}

	@Override
	public void setProductVariant(ITEM_ProductVariant productVariant) {
		this.productVariant = productVariant;
	}

	@Override
	public BigDecimal getAmount() {
		return amount;
	}

	@Override
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Override
	public GEO_Unit getAmountUnit() {
		return amountUnit;
	}

	@Override
	public void setAmountUnit(GEO_Unit amountUnit) {
		this.amountUnit = amountUnit;
	}

	@Override
	public BigDecimal getAmountReserved() {
		return amountReserved;
	}

	@Override
	public void setAmountReserved(BigDecimal amountReserved) {
		this.amountReserved = amountReserved;
	}

	@Override
	public GEO_Unit getAmountReservedUnit() {
		return amountReservedUnit;
	}

	@Override
	public void setAmountReservedUnit(GEO_Unit amountReservedUnit) {
		this.amountReservedUnit = amountReservedUnit;
	}

	@Override
	public BigDecimal getAmountInTransit() {
		return amountInTransit;
	}

	@Override
	public void setAmountInTransit(BigDecimal amountInTransit) {
		this.amountInTransit = amountInTransit;
	}

	@Override
	public GEO_Unit getAmountInTransitUnit() {
		return amountInTransitUnit;
	}

	@Override
	public void setAmountInTransitUnit(GEO_Unit amountInTransitUnit) {
		this.amountInTransitUnit = amountInTransitUnit;
	}

	@Override
	public Date getLastUpdated() {
		return lastUpdated;
	}

	@Override
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	@Override
	public String getProductId() {
		// Returns null when no product is linked, otherwise that product's id, so callers need no
		// null check of their own.
		return product != null ? product.getId() : null;
	}
}
