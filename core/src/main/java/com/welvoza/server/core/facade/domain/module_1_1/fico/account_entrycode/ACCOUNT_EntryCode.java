package com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrycode;

/**
 * The side an amount is booked on in a role account: credit adds to the balance, debit takes from it.
 */
public enum ACCOUNT_EntryCode {
	CREDIT, DEBIT;
}
