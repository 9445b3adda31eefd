package com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunittype;

/**
 * The kind of a cost unit: a cost centre (a business unit's).
 */
public enum COSTING_CostUnitType {

	COSTCENTER;
}
