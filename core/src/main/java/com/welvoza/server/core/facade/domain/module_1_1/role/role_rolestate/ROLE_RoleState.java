package com.welvoza.server.core.facade.domain.module_1_1.role.role_rolestate;

/**
 * The state of a role (customer, member, supplier …): active, or canceled (no further records are made for it).
 */
public enum ROLE_RoleState {
	ACTIVE, CANCELED
}
