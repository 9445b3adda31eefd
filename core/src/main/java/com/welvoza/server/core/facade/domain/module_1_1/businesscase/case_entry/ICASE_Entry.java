/*
 * Declares the accessors of an entry: its rank, which price drives the totals, its group, the
 * prices with their currency codes, tax, reduction, amount with unit, supplier data, copied
 * product fields and a service period. Money values are BigDecimal and percentages are Float.
 * Every property is a boxed or reference type, so each may be null. No logic is held here; keeping
 * calculated totals consistent with their inputs lies with the implementation.
 */
package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry;

import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_product.IITEM_Product;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_entrygroup.CASE_EntryGroup;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entrycalculation.CASE_EntryCalculation;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * An entry (position) of a business case or of one of its records.
 */
public interface ICASE_Entry extends IBASE_ObjectML {

	Integer getRank();

	void setRank(Integer rank);

	/**
	 * Its enum constants match three of the price properties below: unitpricenet, unitpricegross
	 * and totalpricegross.
	 */
	CASE_EntryCalculation getCalculationbase();

	void setCalculationbase(CASE_EntryCalculation calculationbase);

	CASE_EntryGroup getEntryGroup();

	void setEntryGroup(CASE_EntryGroup entryGroup);

	BigDecimal getListpricenet();

	void setListpricenet(BigDecimal listpricenet);

	Boolean getNopriceprint();

	void setNopriceprint(Boolean nopriceprint);

	BigDecimal getReductionperunitnet();

	void setReductionperunitnet(BigDecimal reductionperunitnet);

	/**
	 * A percentage held as a Float, unlike the BigDecimal amounts; combining the two needs a
	 * conversion, and a float cannot hold every decimal fraction exactly.
	 */
	Float getReductionperunitnetperc();

	void setReductionperunitnetperc(Float reductionperunitnetperc);

	Float getTaxinperc();

	void setTaxinperc(Float taxinperc);

	BigDecimal getTaxprice();

	void setTaxprice(BigDecimal taxprice);

	/**
	 * The currency code is a plain String set apart from its BigDecimal amount, so nothing here
	 * keeps the two in step.
	 */
	String getTaxpriceCurrency();

	void setTaxpriceCurrency(String taxpriceCurrency);

	BigDecimal getTotalpricenet();

	void setTotalpricenet(BigDecimal totalpricenet);

	BigDecimal getTotalpricegross();

	void setTotalpricegross(BigDecimal totalpricegross);

	BigDecimal getUnitpricenet();

	void setUnitpricenet(BigDecimal unitpricenet);

	String getUnitpricenetCurrency();

	void setUnitpricenetCurrency(String unitpricenetCurrency);

	BigDecimal getUnitpricegross();

	void setUnitpricegross(BigDecimal unitpricegross);

	String getUnitpricegrossCurrency();

	void setUnitpricegrossCurrency(String unitpricegrossCurrency);

	Boolean getCalculated();

	void setCalculated(Boolean calculated);

	ROLE_Supplier getSuggestedsupplier();

	void setSuggestedsupplier(ROLE_Supplier suggestedsupplier);

	Integer getReplacementtimeindays();

	void setReplacementtimeindays(Integer replacementtimeindays);

	BigDecimal getAmount();

	void setAmount(BigDecimal amount);

	GEO_Unit getAmountUnt();

	void setAmountUnt(GEO_Unit amountUnt);

	String getProductname();

	void setProductname(String productname);

	String getProducttag();

	void setProducttag(String producttag);

	String getProductdescription();

	void setProductdescription(String productdescription);

	/**
	 * The service period is two java.util.Date values set separately; nothing here requires From
	 * to come before To.
	 */
	java.util.Date getPeriodofserviceRangeFrom();

	void setPeriodofserviceRangeFrom(java.util.Date periodofserviceRangeFrom);

	java.util.Date getPeriodofserviceRangeTo();

	void setPeriodofserviceRangeTo(java.util.Date periodofserviceRangeTo);

	/**
	 * Typed with the facade IITEM_Product. ICASE_OrderEntry redeclares getProduct with the domain
	 * ITEM_Product. Its setProduct(ITEM_Product) has a different parameter type, so it is an
	 * overload rather than an override, and an order entry has both setters.
	 */
	IITEM_Product getProduct();

	void setProduct(IITEM_Product product);

	/** The id of the product, null without one. */
	String getProductId();

	/** Clears the product for a null id; an id other than the product's is not taken. */
	void setProductId(String productId);
}
