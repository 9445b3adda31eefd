/*
 * Holds what a bank statement line carries and what it has been matched to; each match is a single
 * link that is set with a facade type and read back as a domain class.
 */
package com.welvoza.server.core.facade.domain.module_1_1.fico.account_bankstatemententryline;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_payment.IACCOUNT_Payment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One line of a bank statement: booking text, date and amount, and the record, business case and
 * payment it was matched to.
 */
public interface IACCOUNT_BankStatementEntryLine extends IBASE_Object {

	String getBookingText();

	void setBookingText(String bookingText);

	Date getBookingDate();

	void setBookingDate(Date bookingDate);

	/**
	 * BigDecimal keeps the line's decimal amount exact, with no floating point rounding.
	 */
	BigDecimal getCurrencyValue();

	void setCurrencyValue(BigDecimal currencyValue);

	/**
	 * A Boolean wrapper, so the flag can also be null, and unboxing a null value into a boolean
	 * would throw a NullPointerException.
	 */
	Boolean getBooked();

	void setBooked(Boolean booked);

	CASE_Record getPrimaryRecord();

	void setPrimaryRecord(ICASE_Record primaryRecord);

	CASE_BusinessCase getPrimaryBusinessCase();

	void setPrimaryBusinessCase(ICASE_BusinessCase primaryBusinessCase);

	ACCOUNT_Payment getPaymentEntry();

	void setPaymentEntry(IACCOUNT_Payment paymentEntry);
}
