/*
 * Persists a catalogue product: its prices, default amount and unit, supplier, tax rate, group,
 * brand, tags and offered product features. Nearly every member is a field with a plain getter and
 * setter, and the entity derives nothing. Net and gross prices, and the product's unit and
 * inventory flag compared with its group's, are all stored independently. The named query returns
 * the products linked to a given tag through the tags relation, ordered by objname. Custom field
 * values travel with the object only in memory.
 */
package com.welvoza.server.core.domain.module_1_1.item.item_product;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy;
import com.welvoza.server.core.domain.module_1_1.item.item_taxrate.ITEM_TaxRate;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_brand.ITEM_Brand;
import com.welvoza.server.core.domain.module_1_1.item.item_productgroup.ITEM_ProductGroup;
import com.welvoza.server.core.domain.module_1_1.pm.pm_productfeature.PM_ProductFeature;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_product.IITEM_Product;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

/**
 * A product of the catalogue; inventory items have their stock kept in the warehouses.
 */
@NamedQuery(name = "item.productsByTag", query = "SELECT DISTINCT p FROM ITEM_Product p JOIN p.tags t WHERE t = :tag ORDER BY p.objname")
@Entity
public class ITEM_Product extends BASE_Object implements IITEM_Product {

	private static final long serialVersionUID = 1L;

	/**
	 * Net and gross default prices are separate columns, and neither setter recomputes one from
	 * the other and itemtaxrate. For example, net 100 at a 20 % rate gives gross 120 only if a
	 * caller stores 120.
	 */
	private BigDecimal itemdefaultsalesprice_net;

	private BigDecimal itemdefaultamount;

	private BigDecimal recommendedretailprice;

	/**
	 * This and the other many-to-one references (tax rate, group, unit, brand) are lazy: the
	 * related row is fetched on first access, and each may be null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier defaultsupplier;

	/**
	 * This is an Integer wrapper, so an unset replacement time is null rather than zero days.
	 */
	private Integer defaultreplacementtimeindays;

	/**
	 * The value is stored by the enum constant's name. Renaming an
	 * ITEM_RecurringCalculationStrategy constant leaves existing rows unreadable, while reordering
	 * constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	private ITEM_RecurringCalculationStrategy defaultrecurcharging;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_TaxRate itemtaxrate;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_ProductGroup itemgroup;

	/**
	 * This is a single free-text column, separate from the tags relation below; the named query
	 * reads only the relation.
	 */
	private String itemtag;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Unit itemdefaultamountUnit;

	/**
	 * Null is a third state here; nothing in this class falls back to the product group's
	 * inventoryitem when it is null.
	 */
	private Boolean inventoryitem;

	private BigDecimal itemdefaultsalesprice_gross;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_Brand brand;

	/**
	 * The join table ITEM_Product_tags is what the productsByTag query joins through. A list may
	 * hold the same tag twice, and the query's DISTINCT keeps such a product from appearing twice.
	 * The list starts empty, and many-to-many relations fetch lazily by default.
	 */
	@ManyToMany
	@JoinTable(name = "ITEM_Product_tags")
	private List<TAG_Tag> tags = new ArrayList<>();

	/** The product features it offers. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ITEM_Product_forFeatures")
	private List<PM_ProductFeature> forFeatures;

	/** The values of its custom fields, when a caller has loaded them. */
	@Transient
	private List<IBASE_CustomFieldValue> customFields;

	/**
	 * JPA builds loaded rows through this constructor. It leaves forFeatures and customFields null
	 * and tags as an empty list.
	 */
	public ITEM_Product() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ITEM_Product(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ITEM_ProductGroup getItemgroup() {
		return itemgroup;
	}

	@Override
	public void setItemgroup(ITEM_ProductGroup itemgroup) {
		this.itemgroup = itemgroup;
	}

	@Override
	public String getItemtag() {
		return itemtag;
	}

	@Override
	public void setItemtag(String itemtag) {
		this.itemtag = itemtag;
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

	@Override
	public BigDecimal getItemdefaultsalesprice_gross() {
		return itemdefaultsalesprice_gross;
	}

	@Override
	public void setItemdefaultsalesprice_gross(BigDecimal itemdefaultsalesprice_gross) {
		this.itemdefaultsalesprice_gross = itemdefaultsalesprice_gross;
	}

	@Override
	public ITEM_Brand getBrand() {
		return brand;
	}

	@Override
	public void setBrand(ITEM_Brand brand) {
		this.brand = brand;
	}

	/**
	 * The getter returns the live mapped list, so adding or removing tags through it changes the
	 * join table rows once the entity is managed and flushed.
	 */
	public List<TAG_Tag> getTags() {
		return tags;
	}

	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}

	@Override
	public List<PM_ProductFeature> getForFeatures() {
		return forFeatures;
	}

	@Override
	public void setForFeatures(List<PM_ProductFeature> forFeatures) {
		this.forFeatures = forFeatures;
	}

	/**
	 * This is null until a caller sets it. Because the field is transient, the values are gone
	 * when the product is loaded again.
	 */
	@Override
	public List<IBASE_CustomFieldValue> getCustomFields() {
		return customFields;
	}

	@Override
	public void setCustomFields(List<IBASE_CustomFieldValue> customFields) {
		this.customFields = customFields;
	}

	/** Whether the product is worked time (charged by the hours tracked). */
	private Boolean forWorktime;

	/**
	 * The field is persisted like the others, although it is declared among the methods; it stays
	 * null when never set.
	 */
	public Boolean getForWorktime() {
		return forWorktime;
	}

	public void setForWorktime(Boolean forWorktime) {
		this.forWorktime = forWorktime;
	}

	public BigDecimal getItemdefaultsalesprice_net() {
		return itemdefaultsalesprice_net;
	}

	public void setItemdefaultsalesprice_net(BigDecimal itemdefaultsalesprice_net) {
		this.itemdefaultsalesprice_net = itemdefaultsalesprice_net;
	}

	public BigDecimal getItemdefaultamount() {
		return itemdefaultamount;
	}

	public void setItemdefaultamount(BigDecimal itemdefaultamount) {
		this.itemdefaultamount = itemdefaultamount;
	}

	public BigDecimal getRecommendedretailprice() {
		return recommendedretailprice;
	}

	public void setRecommendedretailprice(BigDecimal recommendedretailprice) {
		this.recommendedretailprice = recommendedretailprice;
	}

	public ROLE_Supplier getDefaultsupplier() {
		return defaultsupplier;
	}

	public void setDefaultsupplier(ROLE_Supplier defaultsupplier) {
		this.defaultsupplier = defaultsupplier;
	}

	public Integer getDefaultreplacementtimeindays() {
		return defaultreplacementtimeindays;
	}

	public void setDefaultreplacementtimeindays(Integer defaultreplacementtimeindays) {
		this.defaultreplacementtimeindays = defaultreplacementtimeindays;
	}

	public ITEM_RecurringCalculationStrategy getDefaultrecurcharging() {
		return defaultrecurcharging;
	}

	public void setDefaultrecurcharging(ITEM_RecurringCalculationStrategy defaultrecurcharging) {
		this.defaultrecurcharging = defaultrecurcharging;
	}

	public ITEM_TaxRate getItemtaxrate() {
		return itemtaxrate;
	}

	public void setItemtaxrate(ITEM_TaxRate itemtaxrate) {
		this.itemtaxrate = itemtaxrate;
	}
}
