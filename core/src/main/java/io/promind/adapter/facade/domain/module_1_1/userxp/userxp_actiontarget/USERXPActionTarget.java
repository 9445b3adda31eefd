package io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget;

/**
 * Where the client shows the result of an action; main is the main content area.
 */
public enum USERXPActionTarget {
	main, sidebar, modal;
}
