package com.welvoza.server.core.facade.domain.module_1_1.item.item_recurringcalculationstrategy;

/**
 * When a recurring charge is billed: never, in advance, during the period of service, or after it.
 */
public enum ITEM_RecurringCalculationStrategy {
	NONE, ADVANCE, BETWEEN, RETROSPECT;
}
