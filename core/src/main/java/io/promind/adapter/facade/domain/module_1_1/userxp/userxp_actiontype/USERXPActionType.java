package io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype;

/**
 * What the client does for an action: go to a url, show a notification, open an object or post a form;
 * redirect replaces the page with the url, reload loads the current page again, internal runs an
 * action of the client's own (named by the action's item identifier), submitForm submits the form the
 * action belongs to, openForm opens the action's form (e.g. in a modal).
 * triggerIntent runs an intent (a follow-up task) on the object; startProcess starts the process (objid);
 * triggerUpdate refreshes the part of the client its typeDetail names; updateResultsObjects refreshes the
 * result entries of the objects the action names (e.g. after a form was saved).
 */
public enum USERXPActionType {
	navigate, notify, openObject, postForm, download, openWidget, upload, redirect, reload, internal, openDashboard, submitForm, openForm, triggerIntent, startProcess, triggerUpdate, openTask, openPage, closeDialog, openGetStarted, openProcessModeller, updateResultsObjects;
}
