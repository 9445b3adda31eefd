package com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype;

/**
 * What the client does for an action. Same constants as the adapter's USERXPActionType.
 */
public enum USERXP_ActionType {

	closeDialog,
	download,
	internal,
	navigate,
	notify,
	openDashboard,
	openForm,
	openGetStarted,
	openObject,
	openPage,
	openProcessModeller,
	openTask,
	openWidget,
	redirect,
	startProcess,
	submitForm,
	triggerIntent,
	triggerUpdate,
	updateResultsObjects,
	upload;
}
