package com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_navigation.IUSERXP_Navigation;

import javax.persistence.Entity;

/**
 * An entry of a navigation (menu or footer) of the user interface.
 */
@Entity
public class USERXP_Navigation extends BASE_Object implements IUSERXP_Navigation {

	private static final long serialVersionUID = 1L;

	public USERXP_Navigation() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USERXP_Navigation(boolean initDefaults) {
		super(initDefaults);
	}
}
