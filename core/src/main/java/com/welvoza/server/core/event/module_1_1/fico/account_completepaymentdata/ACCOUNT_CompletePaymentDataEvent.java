package com.welvoza.server.core.event.module_1_1.fico.account_completepaymentdata;

import org.springframework.context.ApplicationEvent;

/**
 * Asks for the data of a payment to be completed (its role account, business cases and additional
 * amount, from the records it pays); the source is the payment.
 */
public class ACCOUNT_CompletePaymentDataEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public ACCOUNT_CompletePaymentDataEvent(Object source) {
		super(source);
	}
}
