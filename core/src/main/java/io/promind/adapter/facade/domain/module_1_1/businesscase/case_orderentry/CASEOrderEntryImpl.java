/*
 * Carries one order entry's product name, tag, description and amount; each setter stores its
 * argument unchecked and each getter returns it, so any field may be null.
 */
package io.promind.adapter.facade.domain.module_1_1.businesscase.case_orderentry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of an order entry, as a client or an expression gives it.
 */
public class CASEOrderEntryImpl extends BASEObjectMLImpl implements ICASEOrderEntry {

	private static final long serialVersionUID = 1L;

	private String productname;

	private String producttag;

	private String productdescription;

	/**
	 * BigDecimal keeps the amount exact; compare values with compareTo, because equals also weighs
	 * the scale, so 1.0 and 1.00 count as unequal.
	 */
	private java.math.BigDecimal amount;

	@Override
	public String getProductname() {
		return productname;
	}

	@Override
	public void setProductname(String productname) {
		this.productname = productname;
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
	public String getProductdescription() {
		return productdescription;
	}

	@Override
	public void setProductdescription(String productdescription) {
		this.productdescription = productdescription;
	}

	@Override
	public java.math.BigDecimal getAmount() {
		return amount;
	}

	@Override
	public void setAmount(java.math.BigDecimal amount) {
		this.amount = amount;
	}
}
