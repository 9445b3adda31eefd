package com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * One entry of an order: a product (with its name, tag and description copied), the amount and its unit, and the state group.
 */
@Entity
public class CASE_OrderEntry extends BASE_Object implements ICASE_OrderEntry {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_Product product;

	private String producttag;

	private String productname;

	@Lob
	private String productdescription;

	@Column(precision = 19, scale = 4)
	private BigDecimal amount;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Unit amountUnt;

	@Enumerated(EnumType.STRING)
	private STATE_statusgroup currentstategroup;

	public CASE_OrderEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_OrderEntry(boolean initDefaults) {
		super(initDefaults);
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
	public String getProducttag() {
		return producttag;
	}

	@Override
	public void setProducttag(String producttag) {
		this.producttag = producttag;
	}

	@Override
	public String getProductname() {
		return productname;
	}

	@Override
	public void setProductname(String productname) {
		this.productname = productname;
	}

	@Override
	public String getProductdescription() {
		return productdescription;
	}

	@Override
	public void setProductdescription(String productdescription) {
		this.productdescription = productdescription;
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
	public GEO_Unit getAmountUnt() {
		return amountUnt;
	}

	@Override
	public void setAmountUnt(GEO_Unit amountUnt) {
		this.amountUnt = amountUnt;
	}

	@Override
	public STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}

	@Override
	public String getProductId() {
		return product != null ? product.getId() : null;
	}
}
