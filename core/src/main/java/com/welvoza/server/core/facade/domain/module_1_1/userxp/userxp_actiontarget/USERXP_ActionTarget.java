package com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontarget;

/**
 * Where the client shows the result of an action. Same constants as the adapter's
 * USERXPActionTarget.
 */
public enum USERXP_ActionTarget {

	main,
	modal,
	sidebar;
}
