package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;

/**
 * One entry of an order: a product (with its name, tag and description copied), the amount and its unit, and the state group.
 */
public interface ICASE_OrderEntry extends IBASE_Object, com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry {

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

	/** The records the entry was taken over into (or created from). */
	java.util.List<com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record> getRelatedRecords();

	void setRelatedRecords(java.util.List<com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record> relatedRecords);

	void addRelatedRecords(com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record record);

	java.util.Date getPeriodofserviceRangeFrom();

	void setPeriodofserviceRangeFrom(java.util.Date periodofserviceRangeFrom);

	java.util.Date getPeriodofserviceRangeTo();

	void setPeriodofserviceRangeTo(java.util.Date periodofserviceRangeTo);

	/** When the entry's recurring charge is billed; null for a one-off entry. */
	com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy getRecurringcharge();

	void setRecurringcharge(com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy.ITEM_RecurringCalculationStrategy recurringcharge);

	/** Whether the entry charges the premiums of the time entries (rather than their hours). */
	Boolean getForPremium();

	void setForPremium(Boolean forPremium);

	/** Whether the entry charges worked time. */
	Boolean getForWorktime();

	void setForWorktime(Boolean forWorktime);

	/** The business case whose time entries the entry charges. */
	com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase getTimetrackingentriesForCase();

	void setTimetrackingentriesForCase(com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase timetrackingentriesForCase);
}
