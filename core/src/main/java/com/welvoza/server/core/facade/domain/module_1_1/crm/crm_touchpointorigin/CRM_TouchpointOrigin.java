package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointorigin;

/**
 * The media origin of a touchpoint (earned, paid, owned, managed, shared).
 */
public enum CRM_TouchpointOrigin {
	EARNED,
	PAID,
	OWNED,
	MANAGED,
	SHARED
}
