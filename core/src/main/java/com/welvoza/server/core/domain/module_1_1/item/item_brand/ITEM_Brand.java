package com.welvoza.server.core.domain.module_1_1.item.item_brand;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_brand.IITEM_Brand;

import javax.persistence.Entity;

/**
 * A brand that products are sold under.
 */
@Entity
public class ITEM_Brand extends BASE_Object implements IITEM_Brand {

	private static final long serialVersionUID = 1L;

	public ITEM_Brand() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ITEM_Brand(boolean initDefaults) {
		super(initDefaults);
	}
}
