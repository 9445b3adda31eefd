package com.welvoza.server.core.facade.domain.module_1_1.item.item_productgroup;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A group of products; its default unit and inventory flag apply to products that set none.
 */
public interface IITEM_ProductGroup extends IBASE_Object {

	GEO_Unit getItemdefaultamountUnit();

	void setItemdefaultamountUnit(GEO_Unit itemdefaultamountUnit);

	Boolean getInventoryitem();

	void setInventoryitem(Boolean inventoryitem);
}
