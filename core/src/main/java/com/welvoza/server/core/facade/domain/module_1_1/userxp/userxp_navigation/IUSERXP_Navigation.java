package com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_navigation;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An entry of a navigation (menu or footer) of the user interface.
 */
public interface IUSERXP_Navigation extends IBASE_Object {
}
