/*
 * JPA entity for one cost booking. It holds a date, a decimal cost value, and an entry code and
 * detail type stored by enum name. Lazy many-to-one links point to a budget, cost unit, cost type,
 * business case, record, supplier record, project costing entry and a parent booking of the same
 * class. The parent link forms a tree. The named query costing_entrydetail.roots returns the
 * bookings of one cost unit that have no parent. Five of the links have an id getter that returns
 * the linked object's id, or null when the link is unset, so callers can read ids without null
 * checks. objectInstance is a plain string kept beside these links.
 */
package com.welvoza.server.core.domain.module_1_1.fico.costing.costing_entrydetail;

import com.welvoza.server.core.domain.module_1_1.budgeting.budgeting_budget.BUDGETING_Budget;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costtype.COSTING_CostType;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.budgeting.budgeting_budget.IBUDGETING_Budget;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord.ICASE_SupplierRecord;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costtype.ICOSTING_CostType;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycode.COSTING_EntryCode;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetail.ICOSTING_EntryDetail;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetailtype.COSTING_EntryDetailType;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A cost centre booking: an amount on a date for a cost unit and cost type, made from a business
 * case's record, supplier record or costing entry, or entered by hand (below a parent booking).
 */
@Entity
@NamedQuery(name = "costing_entrydetail.roots", query = "SELECT e FROM COSTING_EntryDetail e WHERE e.costUnit = :costUnit AND e.parentEntry IS NULL")
public class COSTING_EntryDetail extends BASE_Object implements ICOSTING_EntryDetail {

	/**
	 * Serialization version of the entity, kept at 1.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date entryDate;

	/**
	 * No precision or scale is declared, so the column uses the provider's default for BigDecimal.
	 */
	private BigDecimal costValue;

	/**
	 * Stored as the constant's name, so renaming a constant breaks reading existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private COSTING_EntryCode entryCode;

	/**
	 * Stored by name as well; null when no detail type is set.
	 */
	@Enumerated(EnumType.STRING)
	private COSTING_EntryDetailType entryDetailType;

	/**
	 * Optional budget link; the setter casts the interface to BUDGETING_Budget.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private BUDGETING_Budget forBudget;

	/**
	 * The roots query filters on this link, so a booking without a cost unit is never returned as
	 * a root.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_CostUnit costUnit;

	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_CostType costType;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase forBusinessCase;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_Record forRecord;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_SupplierRecord forSupplierRecord;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_CostingEntry forProjectCostingEntry;

	/**
	 * A booking with a null parent counts as a root for the named query; children point up to it
	 * and are not listed on the parent.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_EntryDetail parentEntry;

	/** The id of the object the booking was made for. */
	private String objectInstance;

	public COSTING_EntryDetail() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COSTING_EntryDetail(boolean initDefaults) {
		// Only forwards the flag, since this entity has no collections to prepare.
		super(initDefaults);
	}

	@Override
	public Date getEntryDate() {
		return entryDate;
	}

	@Override
	public void setEntryDate(Date entryDate) {
		this.entryDate = entryDate;
	}

	@Override
	public BigDecimal getCostValue() {
		return costValue;
	}

	@Override
	public void setCostValue(BigDecimal costValue) {
		this.costValue = costValue;
	}

	@Override
	public COSTING_EntryCode getEntryCode() {
		return entryCode;
	}

	@Override
	public void setEntryCode(COSTING_EntryCode entryCode) {
		this.entryCode = entryCode;
	}

	@Override
	public COSTING_EntryDetailType getEntryDetailType() {
		return entryDetailType;
	}

	@Override
	public void setEntryDetailType(COSTING_EntryDetailType entryDetailType) {
		this.entryDetailType = entryDetailType;
	}

	@Override
	public BUDGETING_Budget getForBudget() {
		return forBudget;
	}

	@Override
	public void setForBudget(IBUDGETING_Budget forBudget) {
		// The cast needs a BUDGETING_Budget; null clears the budget.
		this.forBudget = (BUDGETING_Budget) forBudget;
	}

	@Override
	public COSTING_CostUnit getCostUnit() {
		return costUnit;
	}

	@Override
	public void setCostUnit(ICOSTING_CostUnit costUnit) {
		// The cast needs a COSTING_CostUnit; other implementations throw ClassCastException.
		this.costUnit = (COSTING_CostUnit) costUnit;
	}

	@Override
	public String getCostUnitId() {
		// Example: with no cost unit it returns null instead of throwing; with one it returns that
		// unit's getId().
		return costUnit != null ? costUnit.getId() : null;
	}

	@Override
	public COSTING_CostType getCostType() {
		return costType;
	}

	@Override
	public void setCostType(ICOSTING_CostType costType) {
		this.costType = (COSTING_CostType) costType;
	}

	@Override
	public String getCostTypeId() {
		// Same pattern as getCostUnitId: null when no cost type is linked.
		return costType != null ? costType.getId() : null;
	}

	@Override
	public CASE_BusinessCase getForBusinessCase() {
		return forBusinessCase;
	}

	@Override
	public void setForBusinessCase(ICASE_BusinessCase forBusinessCase) {
		this.forBusinessCase = (CASE_BusinessCase) forBusinessCase;
	}

	@Override
	public String getForBusinessCaseId() {
		// Null-safe id read, the same pattern as the other id getters.
		return forBusinessCase != null ? forBusinessCase.getId() : null;
	}

	@Override
	public CASE_Record getForRecord() {
		return forRecord;
	}

	@Override
	public void setForRecord(ICASE_Record forRecord) {
		this.forRecord = (CASE_Record) forRecord;
	}

	@Override
	public String getForRecordId() {
		return forRecord != null ? forRecord.getId() : null;
	}

	@Override
	public CASE_SupplierRecord getForSupplierRecord() {
		return forSupplierRecord;
	}

	@Override
	public void setForSupplierRecord(ICASE_SupplierRecord forSupplierRecord) {
		this.forSupplierRecord = (CASE_SupplierRecord) forSupplierRecord;
	}

	@Override
	public String getForSupplierRecordId() {
		return forSupplierRecord != null ? forSupplierRecord.getId() : null;
	}

	@Override
	public PROJECT_CostingEntry getForProjectCostingEntry() {
		return forProjectCostingEntry;
	}

	@Override
	public void setForProjectCostingEntry(IPROJECT_CostingEntry forProjectCostingEntry) {
		this.forProjectCostingEntry = (PROJECT_CostingEntry) forProjectCostingEntry;
	}

	@Override
	public String getForProjectCostingEntryId() {
		return forProjectCostingEntry != null ? forProjectCostingEntry.getId() : null;
	}

	@Override
	public COSTING_EntryDetail getParentEntry() {
		return parentEntry;
	}

	@Override
	public void setParentEntry(ICOSTING_EntryDetail parentEntry) {
		// Passing null makes this booking a root, so the roots query will return it for its cost
		// unit.
		this.parentEntry = (COSTING_EntryDetail) parentEntry;
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		// Only the string is stored, with no link, so nothing here checks that the id matches any
		// object.
		this.objectInstance = objectInstance;
	}
}
