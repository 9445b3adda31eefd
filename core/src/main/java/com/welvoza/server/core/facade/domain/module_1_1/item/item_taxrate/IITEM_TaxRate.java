package com.welvoza.server.core.facade.domain.module_1_1.item.item_taxrate;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A tax rate products are sold with (e.g. 20 %).
 */
public interface IITEM_TaxRate extends IBASE_Object {

	/** The rate in percent, e.g. 20 for 20 %. */
	Float getDefaultTaxRate();

	void setDefaultTaxRate(Float defaultTaxRate);
}
