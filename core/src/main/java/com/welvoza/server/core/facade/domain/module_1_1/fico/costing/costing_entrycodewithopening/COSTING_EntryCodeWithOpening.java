package com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrycodewithopening;

/**
 * The side of an account booking, with the opening balance: credit, debit or opening.
 */
public enum COSTING_EntryCodeWithOpening {
	CREDIT, DEBIT, OPENING;
}
