/*
 * Declares a product's catalogue data as getter/setter pairs covering grouping, default
 * quantities, pricing, supplier sourcing, recurring charging and taxation. Custom fields come in
 * through its second parent interface. Here both getters and setters use the concrete domain
 * classes, so callers pass domain objects rather than facade interfaces.
 */
package com.welvoza.server.core.facade.domain.module_1_1.item.item_product;

import com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy;
import com.welvoza.server.core.domain.module_1_1.item.item_taxrate.ITEM_TaxRate;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_brand.ITEM_Brand;
import com.welvoza.server.core.domain.module_1_1.item.item_productgroup.ITEM_ProductGroup;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASE_ObjectWithCustomFields;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product of the catalogue; inventory items have their stock kept in the warehouses.
 */
public interface IITEM_Product extends IBASE_Object, IBASE_ObjectWithCustomFields {

	ITEM_ProductGroup getItemgroup();

	void setItemgroup(ITEM_ProductGroup itemgroup);

	String getItemtag();

	void setItemtag(String itemtag);

	/**
	 * The unit that the default amount is measured in.
	 */
	GEO_Unit getItemdefaultamountUnit();

	void setItemdefaultamountUnit(GEO_Unit itemdefaultamountUnit);

	/**
	 * A Boolean, so it can be null as well as true or false.
	 */
	Boolean getInventoryitem();

	void setInventoryitem(Boolean inventoryitem);

	/**
	 * Gross and net default sales prices are held in separate fields, and nothing declared here
	 * ties one to the other.
	 */
	BigDecimal getItemdefaultsalesprice_gross();

	void setItemdefaultsalesprice_gross(BigDecimal itemdefaultsalesprice_gross);

	ITEM_Brand getBrand();

	void setBrand(ITEM_Brand brand);

	/**
	 * The product features this product is for, held as a list.
	 */
	List<PM_ProductFeature> getForFeatures();

	void setForFeatures(List<PM_ProductFeature> forFeatures);

	BigDecimal getItemdefaultsalesprice_net();

	void setItemdefaultsalesprice_net(BigDecimal itemdefaultsalesprice_net);

	BigDecimal getItemdefaultamount();

	void setItemdefaultamount(BigDecimal itemdefaultamount);

	BigDecimal getRecommendedretailprice();

	void setRecommendedretailprice(BigDecimal recommendedretailprice);

	ROLE_Supplier getDefaultsupplier();

	void setDefaultsupplier(ROLE_Supplier defaultsupplier);

	/**
	 * An Integer count of days, so it can be null, unlike a primitive int.
	 */
	Integer getDefaultreplacementtimeindays();

	void setDefaultreplacementtimeindays(Integer defaultreplacementtimeindays);

	/**
	 * Takes one of the four billing timings NONE, ADVANCE, BETWEEN or RETROSPECT.
	 */
	ITEM_RecurringCalculationStrategy getDefaultrecurcharging();

	void setDefaultrecurcharging(ITEM_RecurringCalculationStrategy defaultrecurcharging);

	ITEM_TaxRate getItemtaxrate();

	void setItemtaxrate(ITEM_TaxRate itemtaxrate);
}
