/*
 * Persistent entity for one bank statement line, keeping its booking text, timestamp, amount and
 * booked flag along with lazy references to the record, business case and payment it is matched
 * to. Setters for the references take interface types and cast them to the concrete entity
 * classes, so only those classes or null can be passed.
 */
package com.welvoza.server.core.domain.module_1_1.fico.account_bankstatemententryline;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.fico.account_payment.ACCOUNT_Payment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_bankstatemententryline.IACCOUNT_BankStatementEntryLine;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_payment.IACCOUNT_Payment;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One line of a bank statement: booking text, date and amount, and the record, business case and
 * payment it was matched to.
 */
@Entity
public class ACCOUNT_BankStatementEntryLine extends BASE_Object implements IACCOUNT_BankStatementEntryLine {

	private static final long serialVersionUID = 1L;

	/**
	 * Raises the column length to 2000 characters so long booking texts fit.
	 */
	@Column(length = 2000)
	private String bookingText;

	/**
	 * TIMESTAMP stores both date and time, not just the calendar date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date bookingDate;

	/**
	 * BigDecimal keeps the amount exact in decimal, avoiding binary floating-point rounding.
	 */
	private BigDecimal currencyValue;

	/**
	 * A Boolean wrapper, so the flag can be null (not set) as well as true or false.
	 */
	private Boolean booked;

	/**
	 * The three match references load lazily and stay null until the line is matched.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_Record primaryRecord;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase primaryBusinessCase;

	@ManyToOne(fetch = FetchType.LAZY)
	private ACCOUNT_Payment paymentEntry;

	public ACCOUNT_BankStatementEntryLine() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ACCOUNT_BankStatementEntryLine(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getBookingText() {
		return bookingText;
	}

	@Override
	public void setBookingText(String bookingText) {
		this.bookingText = bookingText;
	}

	@Override
	public Date getBookingDate() {
		return bookingDate;
	}

	@Override
	public void setBookingDate(Date bookingDate) {
		this.bookingDate = bookingDate;
	}

	@Override
	public BigDecimal getCurrencyValue() {
		return currencyValue;
	}

	@Override
	public void setCurrencyValue(BigDecimal currencyValue) {
		this.currencyValue = currencyValue;
	}

	@Override
	public Boolean getBooked() {
		return booked;
	}

	@Override
	public void setBooked(Boolean booked) {
		this.booked = booked;
	}

	@Override
	public CASE_Record getPrimaryRecord() {
		return primaryRecord;
	}

	@Override
	public void setPrimaryRecord(ICASE_Record primaryRecord) {
		// Throws ClassCastException for any ICASE_Record that is not a CASE_Record; null clears
		// the reference.
		this.primaryRecord = (CASE_Record) primaryRecord;
	}

	@Override
	public CASE_BusinessCase getPrimaryBusinessCase() {
		return primaryBusinessCase;
	}

	@Override
	public void setPrimaryBusinessCase(ICASE_BusinessCase primaryBusinessCase) {
		// As with the record, only a CASE_BusinessCase or null is accepted.
		this.primaryBusinessCase = (CASE_BusinessCase) primaryBusinessCase;
	}

	@Override
	public ACCOUNT_Payment getPaymentEntry() {
		return paymentEntry;
	}

	@Override
	public void setPaymentEntry(IACCOUNT_Payment paymentEntry) {
		// Only an ACCOUNT_Payment or null can be stored; another implementation fails at the cast.
		this.paymentEntry = (ACCOUNT_Payment) paymentEntry;
	}
}
