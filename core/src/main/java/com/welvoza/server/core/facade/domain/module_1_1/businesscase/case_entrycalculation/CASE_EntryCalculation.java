package com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entrycalculation;

/**
 * Which price of an entry its totals are calculated from.
 */
public enum CASE_EntryCalculation {
	UNITPRICENET, UNITPRICEGROSS, TOTALPRICEGROSS
}
