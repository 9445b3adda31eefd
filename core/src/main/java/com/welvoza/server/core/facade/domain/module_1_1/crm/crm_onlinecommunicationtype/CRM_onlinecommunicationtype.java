package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype;

/**
 * The technology of a communication entry.
 */
public enum CRM_onlinecommunicationtype {
	EMAIL,
	MOBILE,
	PHONE
}
