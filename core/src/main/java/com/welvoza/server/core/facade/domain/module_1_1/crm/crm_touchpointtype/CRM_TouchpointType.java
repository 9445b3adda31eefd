package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointtype;

/**
 * Whether a touchpoint is managed directly by the company or not.
 */
public enum CRM_TouchpointType {
	DIRECT,
	INDIRECT
}
