package com.welvoza.server.core.domain.module_1_1.system.user.user_login;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;

import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.OneToMany;

/**
 * A user's login: user name, password hash, display name, default client domain and the
 * comma-separated role names.
 */
@Entity
@javax.persistence.NamedQuery(name = "user_login.byUserName", query = "SELECT l FROM USER_Login l WHERE l.username LIKE :username ORDER BY l.username")
public class USER_Login extends BASE_Object implements IUSER_Login {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Person userPerson;

	/** The assignment the user starts in. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment defaultUserRole;

	/** Whether the user switched the context help off. */
	private Boolean disableContexthelp;

	/** Whether the login may sign in; a login of false is disabled (null counts as enabled). */
	private Boolean enabled;

	/** Whether the login is locked out of signing in. */
	private Boolean locked;

	/** Whether the login serves the API only (no interactive sign-in). */
	private Boolean apiAccessOnly;

	private String username;

	private String password;

	private String displayName;

	@ManyToOne(fetch = FetchType.LAZY)
	private CLIENT_Domain defaultClientDomain;

	@Column(length = 2000)
	private String userroles;

	@Enumerated(EnumType.STRING)
	private USER_LoginAuthMethods grantedLoginMethods;

	/** A new password to set (plain text, never stored); USER_LoginService.changePassword sets it. */
	@Transient
	private String changePassword;

	@Transient
	private String changePasswordConfirmation;

	private String emailaddress;

	private String smsnumber;

	public USER_Login() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USER_Login(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public CLIENT_Domain getDefaultClientDomain() {
		return defaultClientDomain;
	}

	@Override
	public void setDefaultClientDomain(CLIENT_Domain defaultClientDomain) {
		this.defaultClientDomain = defaultClientDomain;
	}

	@Override
	public String getUserroles() {
		return userroles;
	}

	@Override
	public void setUserroles(String userroles) {
		this.userroles = userroles;
	}

	@Override
	public String getEmailaddress() {
		return emailaddress;
	}

	@Override
	public void setEmailaddress(String emailaddress) {
		this.emailaddress = emailaddress;
	}

	@Override
	public String getSmsnumber() {
		return smsnumber;
	}

	@Override
	public void setSmsnumber(String smsnumber) {
		this.smsnumber = smsnumber;
	}

	@Override
	public USER_LoginAuthMethods getGrantedLoginMethods() {
		return grantedLoginMethods;
	}

	@Override
	public void setGrantedLoginMethods(USER_LoginAuthMethods grantedLoginMethods) {
		this.grantedLoginMethods = grantedLoginMethods;
	}

	@Override
	public String getChangePassword() {
		return changePassword;
	}

	@Override
	public void setChangePassword(String changePassword) {
		this.changePassword = changePassword;
	}

	@Override
	public String getChangePasswordConfirmation() {
		return changePasswordConfirmation;
	}

	@Override
	public void setChangePasswordConfirmation(String changePasswordConfirmation) {
		this.changePasswordConfirmation = changePasswordConfirmation;
	}

	@Override
	public Boolean getEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public Boolean getLocked() {
		return locked;
	}

	@Override
	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	@Override
	public Boolean getApiAccessOnly() {
		return apiAccessOnly;
	}

	@Override
	public void setApiAccessOnly(Boolean apiAccessOnly) {
		this.apiAccessOnly = apiAccessOnly;
	}

	@Override
	public Boolean getDisableContexthelp() {
		return disableContexthelp;
	}

	@Override
	public void setDisableContexthelp(Boolean disableContexthelp) {
		this.disableContexthelp = disableContexthelp;
	}

	@Override
	public ORGANIZATION_Assignment getDefaultUserRole() {
		return defaultUserRole;
	}

	@Override
	public void setDefaultUserRole(IORGANIZATION_Assignment defaultUserRole) {
		this.defaultUserRole = (ORGANIZATION_Assignment) defaultUserRole;
	}

	/** Whether the login signs in without the second factor even where its client domain requires one. */
	private Boolean mfaDisabled;

	public Boolean getMfaDisabled() {
		return mfaDisabled;
	}

	public void setMfaDisabled(Boolean mfaDisabled) {
		this.mfaDisabled = mfaDisabled;
	}

	/** The assignments (roles) this login acts in: those whose user it is. */
	@OneToMany(mappedBy = "user")
	private List<ORGANIZATION_Assignment> assignments = new ArrayList<>();

	public List<ORGANIZATION_Assignment> getAssignments() {
		return assignments;
	}

	public CRM_Person getUserPerson() {
		return userPerson;
	}

	public void setUserPerson(CRM_Person userPerson) {
		this.userPerson = userPerson;
	}
}
