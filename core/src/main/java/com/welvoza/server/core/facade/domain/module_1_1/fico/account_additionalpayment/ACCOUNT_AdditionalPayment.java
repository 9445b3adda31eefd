package com.welvoza.server.core.facade.domain.module_1_1.fico.account_additionalpayment;

/**
 * What the additional booking of a payment (the amount beside the paid one) stands for.
 */
public enum ACCOUNT_AdditionalPayment {
	DISCOUNT;
}
