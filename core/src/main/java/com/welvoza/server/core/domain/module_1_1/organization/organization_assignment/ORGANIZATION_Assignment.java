package com.welvoza.server.core.domain.module_1_1.organization.organization_assignment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A person's assignment in the organization; objects are owned by assignments.
 */
@Entity
public class ORGANIZATION_Assignment extends BASE_Object implements IORGANIZATION_Assignment {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private USER_Login user;

	public ORGANIZATION_Assignment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_Assignment(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public USER_Login getUser() {
		return user;
	}

	@Override
	public void setUser(USER_Login user) {
		this.user = user;
	}
}
