/*
 * Records one persisted stock movement: its kind, the warehouse, product and variant it touches,
 * the quantity and its unit, the business case and order entry it belongs to, and a transition id
 * and timestamp. Every method is a plain getter or setter, so the class does no balance arithmetic
 * of its own. Unlike the stock level entity, its warehouse setter takes the concrete class, so no
 * cast is involved.
 */
package com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stockmovement;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry.CASE_OrderEntry;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.item.item_productvariant.ITEM_ProductVariant;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_Warehouse;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovement.IWAREHOUSE_StockMovement;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovementtype.WAREHOUSE_StockMovementType;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One booking of a product's stock in a warehouse (stored, removed, reserved, cancelled or
 * counted), with its amount and unit, the order it belongs to and when it takes effect.
 */
@Entity
public class WAREHOUSE_StockMovement extends BASE_Object implements IWAREHOUSE_StockMovement {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as the constant's name rather than its position. Reordering the enum is harmless, but
	 * renaming a constant leaves existing rows holding a name that no longer maps to any value.
	 */
	@Enumerated(EnumType.STRING)
	private WAREHOUSE_StockMovementType movementType;

	@ManyToOne(fetch = FetchType.LAZY)
	private WAREHOUSE_Warehouse warehouse;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_Product product;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_ProductVariant productVariant;

	/**
	 * Same range as the stock level amounts: 15 digits before the decimal point and 4 after. No
	 * check here ties the sign or size of the amount to movementType.
	 */
	@Column(precision = 19, scale = 4)
	private BigDecimal amount;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Unit amountUnit;

	/**
	 * Business case and order entry are separate lazy links, each pointing to at most one target.
	 * Nothing here requires either to be set.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_OrderEntry orderentry;

	/**
	 * A plain string with no relation or constraint behind it, so grouping movements by it depends
	 * on callers writing consistent values.
	 */
	private String transitionid;

	/**
	 * Stored with the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date transitiondate;

	public WAREHOUSE_StockMovement() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public WAREHOUSE_StockMovement(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public WAREHOUSE_StockMovementType getMovementType() {
		return movementType;
	}

	@Override
	public void setMovementType(WAREHOUSE_StockMovementType movementType) {
		this.movementType = movementType;
	}

	@Override
	public WAREHOUSE_Warehouse getWarehouse() {
		return warehouse;
	}

	@Override
	public void setWarehouse(WAREHOUSE_Warehouse warehouse) {
		this.warehouse = warehouse;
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
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	@Override
	public CASE_OrderEntry getOrderentry() {
		return orderentry;
	}

	@Override
	public void setOrderentry(CASE_OrderEntry orderentry) {
		this.orderentry = orderentry;
	}

	@Override
	public String getTransitionid() {
		return transitionid;
	}

	@Override
	public void setTransitionid(String transitionid) {
		this.transitionid = transitionid;
	}

	@Override
	public Date getTransitiondate() {
		return transitiondate;
	}

	@Override
	public void setTransitiondate(Date transitiondate) {
		this.transitiondate = transitiondate;
	}
}
