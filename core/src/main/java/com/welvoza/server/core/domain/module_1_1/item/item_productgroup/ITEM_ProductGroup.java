package com.welvoza.server.core.domain.module_1_1.item.item_productgroup;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_productgroup.IITEM_ProductGroup;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A group of products; its default unit and inventory flag apply to products that set none.
 */
@Entity
public class ITEM_ProductGroup extends BASE_Object implements IITEM_ProductGroup {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Unit itemdefaultamountUnit;

	private Boolean inventoryitem;

	public ITEM_ProductGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ITEM_ProductGroup(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GEO_Unit getItemdefaultamountUnit() {
		return itemdefaultamountUnit;
	}

	@Override
	public void setItemdefaultamountUnit(GEO_Unit itemdefaultamountUnit) {
		this.itemdefaultamountUnit = itemdefaultamountUnit;
	}

	@Override
	public Boolean getInventoryitem() {
		return inventoryitem;
	}

	@Override
	public void setInventoryitem(Boolean inventoryitem) {
		this.inventoryitem = inventoryitem;
	}
}
