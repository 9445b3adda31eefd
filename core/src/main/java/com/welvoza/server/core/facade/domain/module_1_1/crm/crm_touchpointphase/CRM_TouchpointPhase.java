package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointphase;

/**
 * The phase of the customer journey a touchpoint belongs to.
 */
public enum CRM_TouchpointPhase {
	AWARENESS,
	CONSIDERATION,
	PURCHASE,
	RETENTION,
	ADVOCACY
}
