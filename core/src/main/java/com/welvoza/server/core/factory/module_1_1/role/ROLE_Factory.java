package com.welvoza.server.core.factory.module_1_1.role;

import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.factory.module_1_1.crm.CRM_Factory;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_rolestate.ROLE_RoleState;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import org.springframework.stereotype.Component;

/**
 * Makes new roles (active, with their defaults) from the object they are made from, e.g. a fast
 * entry, taking over its client domain, owner and data source as {@link CRM_Factory} does.
 */
@Component
public class ROLE_Factory {

	public ROLE_Member getNewROLE_Member(IBASE_Object source) {
		ROLE_Member member = CRM_Factory.from(new ROLE_Member(true), source);
		member.setRolestate(ROLE_RoleState.ACTIVE);
		return member;
	}

	public ROLE_Customer getNewROLE_Customer(IBASE_Object source) {
		ROLE_Customer customer = CRM_Factory.from(new ROLE_Customer(true), source);
		customer.setRolestate(ROLE_RoleState.ACTIVE);
		return customer;
	}

	public ROLE_Supplier getNewROLE_Supplier(IBASE_Object source) {
		ROLE_Supplier supplier = CRM_Factory.from(new ROLE_Supplier(true), source);
		supplier.setRolestate(ROLE_RoleState.ACTIVE);
		return supplier;
	}
}
