/*
 * Describes a payment by amount, date, method and booking state, books it on one role account and
 * lists the records and business cases it pays for. A second amount, the additional booking, can
 * be kept beside the paid one, together with its type, a description and a flag saying whether it
 * settles what remains of the record.
 */
package com.welvoza.server.core.facade.domain.module_1_1.fico.account_payment;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_additionalpayment.ACCOUNT_AdditionalPayment;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_paymentmethod.ACCOUNT_PaymentMethod;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A payment received for records or business cases of one role, booked on the role account; an
 * additional booking (e.g. a discount) can settle the rest of a record.
 */
public interface IACCOUNT_Payment extends IBASE_Object {

	BigDecimal getAmount();

	void setAmount(BigDecimal amount);

	Date getDate();

	void setDate(Date date);

	ACCOUNT_PaymentMethod getPaymentMethod();

	void setPaymentMethod(ACCOUNT_PaymentMethod paymentMethod);

	/**
	 * The state is a FICO_BookingState, so a payment is either CREATED and not yet booked, or
	 * BOOKED.
	 */
	FICO_BookingState getPaymentstatus();

	void setPaymentstatus(FICO_BookingState paymentstatus);

	ACCOUNT_VirtualRoleAccount getRoleAccount();

	void setRoleAccount(IACCOUNT_VirtualRoleAccount roleAccount);

	List<CASE_Record> getPaymentForRecordList();

	void setPaymentForRecordList(List<CASE_Record> paymentForRecordList);

	List<CASE_BusinessCase> getPaymentForBusinessCaseList();

	void setPaymentForBusinessCaseList(List<CASE_BusinessCase> paymentForBusinessCaseList);

	/**
	 * In this interface only business cases have a single-item add method; records are set through
	 * the whole list.
	 */
	void addPaymentForBusinessCaseList(ICASE_BusinessCase pEntry);

	/** Zero unless an additional amount is booked. */
	BigDecimal getAdditionalBookingAmount();

	/**
	 * With the balance flag set, a record of 103.00 paid with 100.00 gives an additional amount of
	 * 3.00, booked for example as a DISCOUNT.
	 */
	void setAdditionalBookingAmount(BigDecimal additionalBookingAmount);

	/** True: the additional amount is what remains of the record after this payment. */
	Boolean getAdditionalBookingRecordBalance();

	void setAdditionalBookingRecordBalance(Boolean additionalBookingRecordBalance);

	/**
	 * ACCOUNT_AdditionalPayment has DISCOUNT as its only value, so any type that is set is a
	 * discount.
	 */
	ACCOUNT_AdditionalPayment getAdditionalBookingType();

	void setAdditionalBookingType(ACCOUNT_AdditionalPayment additionalBookingType);

	String getAdditionalBookingDescription();

	void setAdditionalBookingDescription(String additionalBookingDescription);
}
