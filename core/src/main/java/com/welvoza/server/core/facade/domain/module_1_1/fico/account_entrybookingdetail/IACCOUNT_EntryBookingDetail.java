/*
 * Ties one booked amount to a side, a list of role accounts, the records it is for and one
 * payment.
 */
package com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrybookingdetail;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.domain.module_1_1.fico.account_virtualroleaccount.ACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrycode.ACCOUNT_EntryCode;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_payment.IACCOUNT_Payment;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_virtualroleaccount.IACCOUNT_VirtualRoleAccount;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;
import java.util.List;

/**
 * One booking line of an account entry: an amount booked as credit or debit on role accounts, with
 * the records and the payment it is for.
 */
public interface IACCOUNT_EntryBookingDetail extends IBASE_Object {

	/**
	 * CREDIT or DEBIT decides how the value counts in a role account's balance, which is credits
	 * less debits.
	 */
	ACCOUNT_EntryCode getCode();

	void setCode(ACCOUNT_EntryCode code);

	BigDecimal getValue();

	void setValue(BigDecimal value);

	/**
	 * Several role accounts can share one booking detail, because the link is a list rather than a
	 * single account.
	 */
	List<ACCOUNT_VirtualRoleAccount> getRoleAccount();

	void setRoleAccount(List<ACCOUNT_VirtualRoleAccount> roleAccount);

	List<CASE_Record> getBookingForRecord();

	void setBookingForRecord(List<CASE_Record> bookingForRecord);

	/**
	 * Appends one record, given as the facade ICASE_Record; setBookingForRecord replaces the whole
	 * list instead.
	 */
	void addBookingForRecord(ICASE_Record bEntry);

	ACCOUNT_Payment getPayment();

	void setPayment(IACCOUNT_Payment payment);
}
