/*
 * Maps one order line to a JPA entity, holding a product link beside stored copies of its tag,
 * name and description, plus the amount and unit, a status group, price and tax figures, and links
 * to a group, a supplier, records, a business case and another entry. The class has no logic
 * beyond storage: every price, total and flag is kept exactly as a caller sets it, and none is
 * computed from the others. All links load lazily. setProduct(IITEM_Product) and addRelatedRecords
 * take facade interface types and cast them down to the concrete entity classes.
 */
package com.welvoza.server.core.domain.module_1_1.businesscase.case_orderentry;

import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_entrygroup.CASE_EntryGroup;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entrycalculation.CASE_EntryCalculation;
import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * One entry of an order: a product (with its name, tag and description copied), the amount and its unit, and the state group.
 */
@Entity
public class CASE_OrderEntry extends BASE_Object implements ICASE_OrderEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * A link to another entry of this same class, loaded lazily, so it is fetched on first access
	 * rather than together with this entry.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_OrderEntry relatedOrderEntry;

	/**
	 * A nullable wrapper, so an entry can exist without a rank, and any code that sorts entries by
	 * it must handle null.
	 */
	private Integer rank;

	/**
	 * Stored as the constant's name, so renaming a CASE_EntryCalculation constant breaks rows
	 * already saved, while reordering the constants does not affect them.
	 */
	@Enumerated(EnumType.STRING)
	private CASE_EntryCalculation calculationbase;

	/**
	 * Many entries may point at the same CASE_EntryGroup; the group itself holds no list back to
	 * them.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_EntryGroup entryGroup;

	/**
	 * Money values here are BigDecimal and keep exact decimals, but reductionperunitnetperc and
	 * taxinperc are Float, so combining them needs a conversion such as new
	 * BigDecimal(Float.toString(x)), since a float like 0.1f is not exact in binary.
	 */
	private BigDecimal listpricenet;

	private Boolean nopriceprint;

	private BigDecimal reductionperunitnet;

	private Float reductionperunitnetperc;

	private Float taxinperc;

	private BigDecimal taxprice;

	/**
	 * Currencies sit as plain strings next to each amount rather than as GEO_Currency links, so
	 * nothing in this class ties them to one another or to a record's currency.
	 */
	private String taxpriceCurrency;

	private BigDecimal totalpricenet;

	private BigDecimal totalpricegross;

	private BigDecimal unitpricenet;

	private String unitpricenetCurrency;

	private BigDecimal unitpricegross;

	private String unitpricegrossCurrency;

	/**
	 * A Boolean wrapper, like nopriceprint, forPremium and forWorktime, so null, TRUE and FALSE
	 * are three states; Boolean.TRUE.equals(value) tests it without unboxing a null.
	 */
	private Boolean calculated;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Supplier suggestedsupplier;

	private Integer replacementtimeindays;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_Product product;

	/**
	 * Stored in their own columns apart from product, so later edits to the product leave them
	 * unchanged and they remain after the product link is cleared.
	 */
	private String producttag;

	private String productname;

	/**
	 * Mapped as a large object, so the description is not limited by the default length of a
	 * string column.
	 */
	@Lob
	private String productdescription;

	/**
	 * Holds up to 19 digits with four of them after the point, so the largest value is
	 * 999999999999999.9999, and 2.5 is kept at scale four as 2.5000.
	 */
	@Column(precision = 19, scale = 4)
	private BigDecimal amount;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Unit amountUnt;

	/**
	 * Stored by constant name, the same as calculationbase and recurringcharge.
	 */
	@Enumerated(EnumType.STRING)
	private STATE_statusgroup currentstategroup;

	public CASE_OrderEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_OrderEntry(boolean initDefaults) {
		// Only the base class reads the flag; this class sets no defaults of its own, so every
		// field declared here starts as null with either value.
		super(initDefaults);
	}

	@Override
	public ITEM_Product getProduct() {
		return product;
	}

	@Override
	public void setProduct(ITEM_Product product) {
		this.product = product;
	}

	@Override
	public String getProducttag() {
		return producttag;
	}

	@Override
	public void setProducttag(String producttag) {
		this.producttag = producttag;
	}

	@Override
	public String getProductname() {
		return productname;
	}

	@Override
	public void setProductname(String productname) {
		this.productname = productname;
	}

	@Override
	public String getProductdescription() {
		return productdescription;
	}

	@Override
	public void setProductdescription(String productdescription) {
		this.productdescription = productdescription;
	}

	@Override
	public BigDecimal getAmount() {
		return amount;
	}

	@Override
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Override
	public GEO_Unit getAmountUnt() {
		return amountUnt;
	}

	@Override
	public void setAmountUnt(GEO_Unit amountUnt) {
		this.amountUnt = amountUnt;
	}

	@Override
	public STATE_statusgroup getCurrentstategroup() {
		return currentstategroup;
	}

	@Override
	public void setCurrentstategroup(STATE_statusgroup currentstategroup) {
		this.currentstategroup = currentstategroup;
	}

	/**
	 * Reads the id through the product link, so the result follows both setProduct overloads and
	 * setProductId, and it is null whenever no product is linked.
	 */
	@Override
	public String getProductId() {
		return product != null ? product.getId() : null;
	}

	/**
	 * A many-to-many through a join table named here explicitly, so renaming the table needs a
	 * matching schema change; there is no order column, so list order is not part of the mapping.
	 */
	@javax.persistence.ManyToMany(fetch = FetchType.LAZY)
	@javax.persistence.JoinTable(name = "CASE_OrderEntry_relatedRecords")
	private java.util.List<com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record> relatedRecords;

	/**
	 * From and to are set separately, and this class checks no ordering between them.
	 */
	private java.util.Date periodofserviceRangeFrom;

	private java.util.Date periodofserviceRangeTo;

	@Enumerated(EnumType.STRING)
	private com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy recurringcharge;

	private Boolean forPremium;

	private Boolean forWorktime;

	@ManyToOne(fetch = FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase timetrackingentriesForCase;

	@Override
	public java.util.List<com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record> getRelatedRecords() {
		return relatedRecords;
	}

	@Override
	public void setRelatedRecords(java.util.List<com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record> relatedRecords) {
		// Keeps the caller's list object itself, so later changes the caller makes to that list
		// show up in this entry.
		this.relatedRecords = relatedRecords;
	}

	@Override
	public void addRelatedRecords(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record record) {
		if (relatedRecords == null) {
			relatedRecords = new java.util.ArrayList<>();
		}
		relatedRecords.add((com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record) record);
	}

	@Override
	public java.util.Date getPeriodofserviceRangeFrom() {
		return periodofserviceRangeFrom;
	}

	@Override
	public void setPeriodofserviceRangeFrom(java.util.Date periodofserviceRangeFrom) {
		this.periodofserviceRangeFrom = periodofserviceRangeFrom;
	}

	@Override
	public java.util.Date getPeriodofserviceRangeTo() {
		return periodofserviceRangeTo;
	}

	@Override
	public void setPeriodofserviceRangeTo(java.util.Date periodofserviceRangeTo) {
		this.periodofserviceRangeTo = periodofserviceRangeTo;
	}

	@Override
	public com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy getRecurringcharge() {
		return recurringcharge;
	}

	@Override
	public void setRecurringcharge(com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy recurringcharge) {
		this.recurringcharge = recurringcharge;
	}

	@Override
	public Boolean getForPremium() {
		return forPremium;
	}

	@Override
	public void setForPremium(Boolean forPremium) {
		this.forPremium = forPremium;
	}

	@Override
	public Boolean getForWorktime() {
		return forWorktime;
	}

	@Override
	public void setForWorktime(Boolean forWorktime) {
		this.forWorktime = forWorktime;
	}

	@Override
	public com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase getTimetrackingentriesForCase() {
		return timetrackingentriesForCase;
	}

	@Override
	public void setTimetrackingentriesForCase(com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase timetrackingentriesForCase) {
		this.timetrackingentriesForCase = timetrackingentriesForCase;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public CASE_EntryCalculation getCalculationbase() {
		return calculationbase;
	}

	public void setCalculationbase(CASE_EntryCalculation calculationbase) {
		this.calculationbase = calculationbase;
	}

	public CASE_EntryGroup getEntryGroup() {
		return entryGroup;
	}

	public void setEntryGroup(CASE_EntryGroup entryGroup) {
		this.entryGroup = entryGroup;
	}

	public BigDecimal getListpricenet() {
		return listpricenet;
	}

	public void setListpricenet(BigDecimal listpricenet) {
		this.listpricenet = listpricenet;
	}

	public Boolean getNopriceprint() {
		return nopriceprint;
	}

	public void setNopriceprint(Boolean nopriceprint) {
		this.nopriceprint = nopriceprint;
	}

	public BigDecimal getReductionperunitnet() {
		return reductionperunitnet;
	}

	public void setReductionperunitnet(BigDecimal reductionperunitnet) {
		this.reductionperunitnet = reductionperunitnet;
	}

	public Float getReductionperunitnetperc() {
		return reductionperunitnetperc;
	}

	public void setReductionperunitnetperc(Float reductionperunitnetperc) {
		this.reductionperunitnetperc = reductionperunitnetperc;
	}

	public Float getTaxinperc() {
		return taxinperc;
	}

	public void setTaxinperc(Float taxinperc) {
		this.taxinperc = taxinperc;
	}

	public BigDecimal getTaxprice() {
		return taxprice;
	}

	public void setTaxprice(BigDecimal taxprice) {
		this.taxprice = taxprice;
	}

	public String getTaxpriceCurrency() {
		return taxpriceCurrency;
	}

	public void setTaxpriceCurrency(String taxpriceCurrency) {
		this.taxpriceCurrency = taxpriceCurrency;
	}

	public BigDecimal getTotalpricenet() {
		return totalpricenet;
	}

	public void setTotalpricenet(BigDecimal totalpricenet) {
		this.totalpricenet = totalpricenet;
	}

	public BigDecimal getTotalpricegross() {
		return totalpricegross;
	}

	public void setTotalpricegross(BigDecimal totalpricegross) {
		this.totalpricegross = totalpricegross;
	}

	public BigDecimal getUnitpricenet() {
		return unitpricenet;
	}

	public void setUnitpricenet(BigDecimal unitpricenet) {
		this.unitpricenet = unitpricenet;
	}

	public String getUnitpricenetCurrency() {
		return unitpricenetCurrency;
	}

	public void setUnitpricenetCurrency(String unitpricenetCurrency) {
		this.unitpricenetCurrency = unitpricenetCurrency;
	}

	public BigDecimal getUnitpricegross() {
		return unitpricegross;
	}

	public void setUnitpricegross(BigDecimal unitpricegross) {
		this.unitpricegross = unitpricegross;
	}

	public String getUnitpricegrossCurrency() {
		return unitpricegrossCurrency;
	}

	public void setUnitpricegrossCurrency(String unitpricegrossCurrency) {
		this.unitpricegrossCurrency = unitpricegrossCurrency;
	}

	public Boolean getCalculated() {
		return calculated;
	}

	public void setCalculated(Boolean calculated) {
		this.calculated = calculated;
	}

	public ROLE_Supplier getSuggestedsupplier() {
		return suggestedsupplier;
	}

	public void setSuggestedsupplier(ROLE_Supplier suggestedsupplier) {
		this.suggestedsupplier = suggestedsupplier;
	}

	public Integer getReplacementtimeindays() {
		return replacementtimeindays;
	}

	public void setReplacementtimeindays(Integer replacementtimeindays) {
		this.replacementtimeindays = replacementtimeindays;
	}

	public CASE_OrderEntry getRelatedOrderEntry() {
		return relatedOrderEntry;
	}

	public void setRelatedOrderEntry(CASE_OrderEntry relatedOrderEntry) {
		this.relatedOrderEntry = relatedOrderEntry;
	}

	@Override
	public void setProduct(com.welvoza.server.core.facade.domain.module_1_1.item.item_product.IITEM_Product product) {
		this.product = (ITEM_Product) product;
	}

	@Override
	public void setProductId(String productId) {
		if (productId == null) {
			this.product = null;
		}
	}
}
