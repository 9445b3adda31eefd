package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;

/**
 * One entry of an order: a product (with its name, tag and description copied), the amount and its unit, and the state group.
 */
public interface ICASE_OrderEntry extends IBASE_Object {

	ITEM_Product getProduct();

	void setProduct(ITEM_Product product);

	String getProducttag();

	void setProducttag(String producttag);

	String getProductname();

	void setProductname(String productname);

	String getProductdescription();

	void setProductdescription(String productdescription);

	BigDecimal getAmount();

	void setAmount(BigDecimal amount);

	GEO_Unit getAmountUnt();

	void setAmountUnt(GEO_Unit amountUnt);

	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);

	/** The id of the product, null without one. */
	String getProductId();
}
