package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;

/**
 * A user's login: user name, password hash, display name, default client domain and the
 * comma-separated role names.
 */
public interface IUSER_Login extends IBASE_Object {

	String getUsername();

	void setUsername(String username);

	/** The password hash, never the plain password. */
	String getPassword();

	void setPassword(String password);

	String getDisplayName();

	void setDisplayName(String displayName);

	CLIENT_Domain getDefaultClientDomain();

	void setDefaultClientDomain(CLIENT_Domain defaultClientDomain);

	/** The role names, comma-separated. */
	String getUserroles();

	void setUserroles(String userroles);

	/** The address the login's mails (password reset, welcome) go to. */
	String getEmailaddress();

	void setEmailaddress(String emailaddress);

	/** The mobile number the login's text messages go to. */
	String getSmsnumber();

	void setSmsnumber(String smsnumber);

	/** How the login signs in (SSO), or null for its password. */
	USER_LoginAuthMethods getGrantedLoginMethods();

	void setGrantedLoginMethods(USER_LoginAuthMethods grantedLoginMethods);

	/** A new password to set, in plain text; not stored. */
	String getChangePassword();

	void setChangePassword(String changePassword);

	String getChangePasswordConfirmation();

	void setChangePasswordConfirmation(String changePasswordConfirmation);

	/** Whether the login may sign in (null counts as enabled). */
	Boolean getEnabled();

	void setEnabled(Boolean enabled);

	/** Whether the login is locked out of signing in. */
	Boolean getLocked();

	void setLocked(Boolean locked);

	Boolean getApiAccessOnly();

	void setApiAccessOnly(Boolean apiAccessOnly);

	/** Whether the user switched the context help off. */
	Boolean getDisableContexthelp();

	void setDisableContexthelp(Boolean disableContexthelp);

	/** The assignment the user starts in. */
	ORGANIZATION_Assignment getDefaultUserRole();

	void setDefaultUserRole(IORGANIZATION_Assignment defaultUserRole);

	CRM_Person getUserPerson();

	void setUserPerson(CRM_Person userPerson);
}
