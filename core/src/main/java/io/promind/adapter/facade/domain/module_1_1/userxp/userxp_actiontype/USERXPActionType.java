package io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype;

/**
 * What the client does for an action: go to a url, show a notification, open an object or post a form.
 */
public enum USERXPActionType {
	navigate, notify, openObject, postForm, download, openWidget, upload;
}
