package com.welvoza.server.core.facade.domain.module_1_1.fico.account_paymentmethod;

/**
 * How a payment was made.
 */
public enum ACCOUNT_PaymentMethod {
	BANKTRANSFER;
}
