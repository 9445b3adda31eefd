package com.welvoza.server.core.domain.module_1_1.system.user.user_role;

import com.welvoza.server.core.domain.module_1_1.organization.organization_position.ORGANIZATION_Position;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_app.USERXP_App;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_role.IUSER_Role;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A licence a user holds: an app (roleApp) at a role position (e.g. ROLE_ADMINISTRATOR), known as app identifier@position identifier.
 */
@Entity
public class USER_Role extends BASE_Object implements IUSER_Role {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private USERXP_App roleApp;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Position rolePosition;

	public USER_Role() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USER_Role(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public USERXP_App getRoleApp() {
		return roleApp;
	}

	@Override
	public void setRoleApp(USERXP_App roleApp) {
		this.roleApp = roleApp;
	}

	@Override
	public ORGANIZATION_Position getRolePosition() {
		return rolePosition;
	}

	@Override
	public void setRolePosition(ORGANIZATION_Position rolePosition) {
		this.rolePosition = rolePosition;
	}
}
