/*
 * JPA entity for a received payment. It holds the amount, date, method and booking state, the role
 * account it is booked on, and the records and business cases it pays for. It also holds an
 * optional additional booking: an amount, whether that amount is the record's remaining balance, a
 * type and a free-text description. The named query account_payment.forBusinessCase joins the
 * business-case list. It returns each payment linked to the given business-case id whose
 * objdeleted equals the given flag. DISTINCT keeps a payment from appearing twice when it matches
 * more than once. The initDefaults constructor prepares both lists and a zero additional amount.
 * The other constructors leave them null.
 */
package com.welvoza.server.core.domain.module_1_1.fico.account_payment;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_additionalpayment.ACCOUNT_AdditionalPayment;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_payment.IACCOUNT_Payment;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_paymentmethod.ACCOUNT_PaymentMethod;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A payment received for records or business cases of one role, booked on the role account; an
 * additional booking (e.g. a discount) can settle the rest of a record.
 */
@Entity
@javax.persistence.NamedQuery(name = "account_payment.forBusinessCase", query = "SELECT DISTINCT p FROM ACCOUNT_Payment p JOIN p.paymentForBusinessCaseList c WHERE c.id = :businessCaseId AND p.objdeleted = :objdeleted")
public class ACCOUNT_Payment extends BASE_Object implements IACCOUNT_Payment {

	private static final long serialVersionUID = 1L;

	private BigDecimal amount;

	@Temporal(TemporalType.TIMESTAMP)
	private Date date;

	/**
	 * Stored by constant name, like the other enum fields of this entity.
	 */
	@Enumerated(EnumType.STRING)
	private ACCOUNT_PaymentMethod paymentMethod;

	@Enumerated(EnumType.STRING)
	private FICO_BookingState paymentstatus;

	/**
	 * Many payments can be booked on one role account; the setter casts the interface to this
	 * entity class.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ACCOUNT_VirtualRoleAccount roleAccount;

	/**
	 * Filled only through the setter or the defaults constructor; unlike the business-case list it
	 * has no add helper.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CASE_Record> paymentForRecordList;

	/**
	 * The named query joins this list, so a payment appears in its results only through links
	 * stored here.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CASE_BusinessCase> paymentForBusinessCaseList;

	/** Zero unless an additional amount is booked. */
	private BigDecimal additionalBookingAmount;

	/** True: the additional amount is what remains of the record after this payment. */
	private Boolean additionalBookingRecordBalance;

	/**
	 * Stored by constant name; null when no additional booking type is set.
	 */
	@Enumerated(EnumType.STRING)
	private ACCOUNT_AdditionalPayment additionalBookingType;

	/**
	 * The column is sized to 2000 characters for this description.
	 */
	@Column(length = 2000)
	private String additionalBookingDescription;

	public ACCOUNT_Payment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ACCOUNT_Payment(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			// Both lists exist from the start only on this path; the no-argument and false
			// constructors leave them null.
			this.paymentForRecordList = new ArrayList<>();
			this.paymentForBusinessCaseList = new ArrayList<>();
			// Instances made with the no-argument or false constructor keep null here, so code
			// that adds to this amount must handle null as well as zero.
			this.additionalBookingAmount = BigDecimal.ZERO;
		}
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
	public Date getDate() {
		return date;
	}

	@Override
	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public ACCOUNT_PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	@Override
	public void setPaymentMethod(ACCOUNT_PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	@Override
	public FICO_BookingState getPaymentstatus() {
		return paymentstatus;
	}

	@Override
	public void setPaymentstatus(FICO_BookingState paymentstatus) {
		this.paymentstatus = paymentstatus;
	}

	@Override
	public ACCOUNT_VirtualRoleAccount getRoleAccount() {
		return roleAccount;
	}

	@Override
	public void setRoleAccount(IACCOUNT_VirtualRoleAccount roleAccount) {
		// The cast needs an ACCOUNT_VirtualRoleAccount; null passes through and unlinks the
		// account.
		this.roleAccount = (ACCOUNT_VirtualRoleAccount) roleAccount;
	}

	@Override
	public List<CASE_Record> getPaymentForRecordList() {
		return paymentForRecordList;
	}

	@Override
	public void setPaymentForRecordList(List<CASE_Record> paymentForRecordList) {
		this.paymentForRecordList = paymentForRecordList;
	}

	@Override
	public List<CASE_BusinessCase> getPaymentForBusinessCaseList() {
		return paymentForBusinessCaseList;
	}

	@Override
	public void setPaymentForBusinessCaseList(List<CASE_BusinessCase> paymentForBusinessCaseList) {
		this.paymentForBusinessCaseList = paymentForBusinessCaseList;
	}

	@Override
	public void addPaymentForBusinessCaseList(ICASE_BusinessCase pEntry) {
		// Creates the list on demand when the payment was built without defaults.
		if (paymentForBusinessCaseList == null) {
			paymentForBusinessCaseList = new ArrayList<>();
		}
		// The cast needs a CASE_BusinessCase; other implementations throw ClassCastException.
		paymentForBusinessCaseList.add((CASE_BusinessCase) pEntry);
	}

	@Override
	public BigDecimal getAdditionalBookingAmount() {
		return additionalBookingAmount;
	}

	@Override
	public void setAdditionalBookingAmount(BigDecimal additionalBookingAmount) {
		this.additionalBookingAmount = additionalBookingAmount;
	}

	@Override
	public Boolean getAdditionalBookingRecordBalance() {
		return additionalBookingRecordBalance;
	}

	@Override
	public void setAdditionalBookingRecordBalance(Boolean additionalBookingRecordBalance) {
		this.additionalBookingRecordBalance = additionalBookingRecordBalance;
	}

	@Override
	public ACCOUNT_AdditionalPayment getAdditionalBookingType() {
		return additionalBookingType;
	}

	@Override
	public void setAdditionalBookingType(ACCOUNT_AdditionalPayment additionalBookingType) {
		this.additionalBookingType = additionalBookingType;
	}

	@Override
	public String getAdditionalBookingDescription() {
		return additionalBookingDescription;
	}

	@Override
	public void setAdditionalBookingDescription(String additionalBookingDescription) {
		this.additionalBookingDescription = additionalBookingDescription;
	}
}
