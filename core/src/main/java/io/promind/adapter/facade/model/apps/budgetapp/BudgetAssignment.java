package io.promind.adapter.facade.model.apps.budgetapp;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A budget assigned to a supplier: the business case it goes into (found by its context key and
 * record id), the supplier, cost unit and expense type by name, and the supplier invoices a year
 * with their net amount and VAT rate.
 */
public class BudgetAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The external key of the content provider context the assignment comes from. */
	private String contextKey;

	/** The record id of the assignment in that context; the business case is found or made by it. */
	private String contextRecordId;

	private String title;

	private String description;

	private String supplierName;

	private String costUnitIdentifier;

	private String costUnitName;

	private String expenseTypeName;

	/** How many supplier invoices a year the case is to hold. */
	private int recordsPerYear;

	/** The net amount of each supplier invoice. */
	private BigDecimal amount;

	/** The VAT rate in percent. */
	private BigDecimal vatPerc;

	public String getContextKey() {
		return contextKey;
	}

	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	public String getContextRecordId() {
		return contextRecordId;
	}

	public void setContextRecordId(String contextRecordId) {
		this.contextRecordId = contextRecordId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getCostUnitIdentifier() {
		return costUnitIdentifier;
	}

	public void setCostUnitIdentifier(String costUnitIdentifier) {
		this.costUnitIdentifier = costUnitIdentifier;
	}

	public String getCostUnitName() {
		return costUnitName;
	}

	public void setCostUnitName(String costUnitName) {
		this.costUnitName = costUnitName;
	}

	public String getExpenseTypeName() {
		return expenseTypeName;
	}

	public void setExpenseTypeName(String expenseTypeName) {
		this.expenseTypeName = expenseTypeName;
	}

	public int getRecordsPerYear() {
		return recordsPerYear;
	}

	public void setRecordsPerYear(int recordsPerYear) {
		this.recordsPerYear = recordsPerYear;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getVatPerc() {
		return vatPerc;
	}

	public void setVatPerc(BigDecimal vatPerc) {
		this.vatPerc = vatPerc;
	}
}
