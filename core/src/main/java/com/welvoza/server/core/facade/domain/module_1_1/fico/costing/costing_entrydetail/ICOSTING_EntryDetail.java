/*
 * Carries one cost booking: when, how much, on which side and of what kind, and for which budget,
 * cost unit and cost type. Its source is held as links to a business case, record, supplier record
 * or project costing entry, each with its own id getter, and a booking can be nested under a
 * parent booking.
 */
package com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetail;

import com.welvoza.server.core.domain.module_1_1.budgeting.budgeting_budget.BUDGETING_Budget;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costtype.COSTING_CostType;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetail;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.budgeting.budgeting_budget.IBUDGETING_Budget;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord.ICASE_SupplierRecord;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costtype.ICOSTING_CostType;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycode.COSTING_EntryCode;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetailtype.COSTING_EntryDetailType;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A cost centre booking: an amount on a date for a cost unit and cost type, made from a business
 * case's record, supplier record or costing entry, or entered by hand (below a parent booking).
 */
public interface ICOSTING_EntryDetail extends IBASE_ObjectML {

	Date getEntryDate();

	void setEntryDate(Date entryDate);

	/**
	 * Read together with getEntryCode, since that code decides whether this cost value counts on
	 * the credit or the debit side.
	 */
	BigDecimal getCostValue();

	void setCostValue(BigDecimal costValue);

	COSTING_EntryCode getEntryCode();

	void setEntryCode(COSTING_EntryCode entryCode);

	/**
	 * The detail type tells a booked entry apart from a placeholder, a planning frame, an ordered
	 * budget or an allocation; its label key comes from getLabelKey, for example
	 * costing_entrydetailtype_BUDGET.
	 */
	COSTING_EntryDetailType getEntryDetailType();

	void setEntryDetailType(COSTING_EntryDetailType entryDetailType);

	BUDGETING_Budget getForBudget();

	void setForBudget(IBUDGETING_Budget forBudget);

	COSTING_CostUnit getCostUnit();

	void setCostUnit(ICOSTING_CostUnit costUnit);

	/**
	 * Like the other id getters below, this one has no matching setter in the interface, so the
	 * link can only be changed through setCostUnit.
	 */
	String getCostUnitId();

	COSTING_CostType getCostType();

	void setCostType(ICOSTING_CostType costType);

	String getCostTypeId();

	/**
	 * Each of the four source links (business case, record, supplier record, project costing
	 * entry) takes a facade type in its setter and returns a domain class from its getter.
	 */
	CASE_BusinessCase getForBusinessCase();

	void setForBusinessCase(ICASE_BusinessCase forBusinessCase);

	String getForBusinessCaseId();

	CASE_Record getForRecord();

	void setForRecord(ICASE_Record forRecord);

	String getForRecordId();

	CASE_SupplierRecord getForSupplierRecord();

	void setForSupplierRecord(ICASE_SupplierRecord forSupplierRecord);

	String getForSupplierRecordId();

	PROJECT_CostingEntry getForProjectCostingEntry();

	void setForProjectCostingEntry(IPROJECT_CostingEntry forProjectCostingEntry);

	String getForProjectCostingEntryId();

	/**
	 * Nests this booking under another one; the setter accepts any ICOSTING_EntryDetail, while the
	 * getter returns the domain COSTING_EntryDetail.
	 */
	COSTING_EntryDetail getParentEntry();

	void setParentEntry(ICOSTING_EntryDetail parentEntry);

	/** The id of the object the booking was made for. */
	String getObjectInstance();

	void setObjectInstance(String objectInstance);
}
