package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype;

/**
 * The kind of an address or communication entry: business or private (first and second).
 */
public enum CRM_adresstype {
	BUSINESS,
	BUSINESS2,
	PRIVATE,
	PRIVATE2
}
