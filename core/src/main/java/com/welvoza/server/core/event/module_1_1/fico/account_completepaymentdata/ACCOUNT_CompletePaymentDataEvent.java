package com.welvoza.server.core.event.module_1_1.fico.account_completepaymentdata;

import org.springframework.context.ApplicationEvent;

import com.welvoza.server.core.facade.domain.module_1_1.fico.account_payment.IACCOUNT_Payment;

/**
 * Asks for the data of a payment to be completed (its role account, business cases and additional
 * amount, from the records it pays); the source is the payment.
 */
public class ACCOUNT_CompletePaymentDataEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public ACCOUNT_CompletePaymentDataEvent(Object source) {
		super(source);
	}

	/** Published by the framework when such an object is saved. */
	public ACCOUNT_CompletePaymentDataEvent(IACCOUNT_Payment source) {
		super(source);
	}
}
