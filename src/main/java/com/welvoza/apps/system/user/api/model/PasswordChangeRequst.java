/*
 * Mutable bean that carries the three strings of a password change: the current password, the new
 * password and a repeated entry of the new one. It only stores what its setters receive, and
 * nothing in it compares the two new values or checks any of them for null or blank input.
 */
package com.welvoza.apps.system.user.api.model;

public class PasswordChangeRequst {

    private String    currentPassword;
    private String    changeToPassword;
    private String    changeToPasswordConfirmation;

    public String getCurrentPassword() {
        return this.currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getChangeToPassword() {
        return this.changeToPassword;
    }

    public void setChangeToPassword(String changeToPassword) {
        this.changeToPassword = changeToPassword;
    }

	public String getChangeToPasswordConfirmation() {
		return this.changeToPasswordConfirmation;
	}

	public void setChangeToPasswordConfirmation(String changeToPasswordConfirmation) {
		this.changeToPasswordConfirmation = changeToPasswordConfirmation;
	}
}
