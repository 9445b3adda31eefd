package com.welvoza.server.core.domain.module_3_1.req.req_rolesperm;

import com.welvoza.server.core.domain.module_3_1.req.req_base.REQ_Base;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_rolesperm.IREQ_RolesPerm;

import javax.persistence.Entity;

/**
 * A role and its permissions, as a requirement.
 */
@Entity
public class REQ_RolesPerm extends REQ_Base implements IREQ_RolesPerm {

	private static final long serialVersionUID = 1L;

	public REQ_RolesPerm() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REQ_RolesPerm(boolean initDefaults) {
		super(initDefaults);
	}
}
