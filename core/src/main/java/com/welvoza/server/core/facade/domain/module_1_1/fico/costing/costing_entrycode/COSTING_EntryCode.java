package com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycode;

/**
 * The side of a cost centre booking: credit (budget, income) or debit (expenses).
 */
public enum COSTING_EntryCode {
	CREDIT, DEBIT;
}
