package com.welvoza.server.core.domain.module_1_1.item.item_productvariant;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_productvariant.IITEM_ProductVariant;

import javax.persistence.Entity;

/**
 * A variant of a product.
 */
@Entity
public class ITEM_ProductVariant extends BASE_Object implements IITEM_ProductVariant {

	private static final long serialVersionUID = 1L;

	public ITEM_ProductVariant() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ITEM_ProductVariant(boolean initDefaults) {
		super(initDefaults);
	}
}
