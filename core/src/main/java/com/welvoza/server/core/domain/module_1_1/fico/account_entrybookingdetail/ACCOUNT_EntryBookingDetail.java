/*
 * JPA entity for one booking line of an account entry. It holds an entry code, a decimal value,
 * the role accounts and records it books against, and an optional payment. The initDefaults
 * constructor creates both lists. addBookingForRecord also creates bookingForRecord on demand.
 * roleAccount has no add helper, so it stays null unless the defaults constructor or
 * setRoleAccount fills it. Setters that take interface types cast them to the concrete entity
 * classes the mapping needs.
 */
package com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrybookingdetail.IACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrycode.ACCOUNT_EntryCode;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_payment.IACCOUNT_Payment;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * One booking line of an account entry: an amount booked as credit or debit on role accounts, with
 * the records and the payment it is for.
 */
@Entity
public class ACCOUNT_EntryBookingDetail extends BASE_Object implements IACCOUNT_EntryBookingDetail {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as the constant's name, so renaming a constant stops existing rows from mapping back,
	 * while reordering the constants does not.
	 */
	@Enumerated(EnumType.STRING)
	private ACCOUNT_EntryCode code;

	private BigDecimal value;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<ACCOUNT_VirtualRoleAccount> roleAccount;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CASE_Record> bookingForRecord;

	/**
	 * Many booking lines may point at the same payment; null when the line is not tied to one.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ACCOUNT_Payment payment;

	public ACCOUNT_EntryBookingDetail() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ACCOUNT_EntryBookingDetail(boolean initDefaults) {
		super(initDefaults);
		// Both lists start empty only on this path; with false they stay null.
		if (initDefaults) {
			this.roleAccount = new ArrayList<>();
			this.bookingForRecord = new ArrayList<>();
		}
	}

	@Override
	public ACCOUNT_EntryCode getCode() {
		return code;
	}

	@Override
	public void setCode(ACCOUNT_EntryCode code) {
		this.code = code;
	}

	@Override
	public BigDecimal getValue() {
		return value;
	}

	@Override
	public void setValue(BigDecimal value) {
		this.value = value;
	}

	@Override
	public List<ACCOUNT_VirtualRoleAccount> getRoleAccount() {
		return roleAccount;
	}

	@Override
	public void setRoleAccount(List<ACCOUNT_VirtualRoleAccount> roleAccount) {
		this.roleAccount = roleAccount;
	}

	@Override
	public List<CASE_Record> getBookingForRecord() {
		return bookingForRecord;
	}

	@Override
	public void setBookingForRecord(List<CASE_Record> bookingForRecord) {
		this.bookingForRecord = bookingForRecord;
	}

	@Override
	public void addBookingForRecord(ICASE_Record bEntry) {
		// Covers instances made with the no-argument or false constructor, where the list is still
		// null.
		if (bookingForRecord == null) {
			bookingForRecord = new ArrayList<>();
		}
		// The cast needs a CASE_Record; another implementation of ICASE_Record throws
		// ClassCastException.
		bookingForRecord.add((CASE_Record) bEntry);
	}

	@Override
	public ACCOUNT_Payment getPayment() {
		return payment;
	}

	@Override
	public void setPayment(IACCOUNT_Payment payment) {
		// Casting null yields null, so passing null unlinks the payment; a non-entity
		// implementation throws ClassCastException.
		this.payment = (ACCOUNT_Payment) payment;
	}
}
