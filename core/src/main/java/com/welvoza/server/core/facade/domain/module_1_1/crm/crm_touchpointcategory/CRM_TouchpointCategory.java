package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointcategory;

/**
 * Whether a touchpoint is physical or digital.
 */
public enum CRM_TouchpointCategory {
	PHYSICAL,
	DIGITAL
}
