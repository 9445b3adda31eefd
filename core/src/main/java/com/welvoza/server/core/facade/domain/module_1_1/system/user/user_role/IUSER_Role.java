package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_role;

import com.welvoza.server.core.domain.module_1_1.organization.organization_position.ORGANIZATION_Position;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_app.USERXP_App;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A licence a user holds: an app (roleApp) at a role position (e.g. ROLE_ADMINISTRATOR), known as app identifier@position identifier.
 */
public interface IUSER_Role extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	USERXP_App getRoleApp();

	void setRoleApp(USERXP_App roleApp);

	ORGANIZATION_Position getRolePosition();

	void setRolePosition(ORGANIZATION_Position rolePosition);
}
