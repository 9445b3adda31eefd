package com.welvoza.server.core.domain.module_1_1.security.security_permission;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.security.security_permission.ISECURITY_Permission;

import javax.persistence.Entity;

/**
 * A permission (e.g. PERMISSION::1_1::APPROVEOWNBU, its external key) that assignments, positions and process roles are granted.
 */
@Entity
public class SECURITY_Permission extends BASE_Object implements ISECURITY_Permission {

	private static final long serialVersionUID = 1L;

	public SECURITY_Permission() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SECURITY_Permission(boolean initDefaults) {
		super(initDefaults);
	}
}
