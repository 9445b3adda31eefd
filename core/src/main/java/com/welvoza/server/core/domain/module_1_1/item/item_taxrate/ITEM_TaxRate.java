package com.welvoza.server.core.domain.module_1_1.item.item_taxrate;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_taxrate.IITEM_TaxRate;

import javax.persistence.Entity;

/**
 * A tax rate products are sold with (e.g. 20 %).
 */
@Entity
public class ITEM_TaxRate extends BASE_Object implements IITEM_TaxRate {

	private static final long serialVersionUID = 1L;

	private Float defaultTaxRate;

	public ITEM_TaxRate() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ITEM_TaxRate(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Float getDefaultTaxRate() {
		return defaultTaxRate;
	}

	@Override
	public void setDefaultTaxRate(Float defaultTaxRate) {
		this.defaultTaxRate = defaultTaxRate;
	}
}
