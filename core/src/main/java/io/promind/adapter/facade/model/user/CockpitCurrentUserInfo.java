/*
 * Gathers what the client is told about the signed-in user: identity, avatar, index page, domain,
 * user type, the active role, all roles and the granted permission keys. The role and permission
 * lists start empty and are only appended to, so their getters do not return null. The single
 * userRole is set separately, and nothing here checks that it is one of userRoles.
 */
package io.promind.adapter.facade.model.user;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.role.CockpitUserRole;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the client sees it: name, e-mail, avatar, domain, active role, all roles and the
 * permission keys granted.
 */
public class CockpitCurrentUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userEMail;
	private String userDisplayName;
	private ObjectRef userAvatar;
	private ObjectRef userIndexPage;
	private String domainCode;
	private CockpitCurrentUserType userType;
	private CockpitUserRole userRole;
	private List<CockpitUserRole> userRoles = new ArrayList<>();
	private List<String> userPermissions = new ArrayList<>();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserEMail() {
		return userEMail;
	}

	public void setUserEMail(String userEMail) {
		this.userEMail = userEMail;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public ObjectRef getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(ObjectRef userAvatar) {
		this.userAvatar = userAvatar;
	}

	public ObjectRef getUserIndexPage() {
		return userIndexPage;
	}

	public void setUserIndexPage(ObjectRef userIndexPage) {
		this.userIndexPage = userIndexPage;
	}

	public String getDomainCode() {
		return domainCode;
	}

	public void setDomainCode(String domainCode) {
		this.domainCode = domainCode;
	}

	public CockpitCurrentUserType getUserType() {
		return userType;
	}

	public void setUserType(CockpitCurrentUserType userType) {
		this.userType = userType;
	}

	public CockpitUserRole getUserRole() {
		return userRole;
	}

	public void setUserRole(CockpitUserRole userRole) {
		this.userRole = userRole;
	}

	public List<CockpitUserRole> getUserRoles() {
		return userRoles;
	}

	public void addUserRole(CockpitUserRole role) {
		// Appends with no checks, so a null or repeated role is kept.
		this.userRoles.add(role);
	}

	public List<String> getUserPermissions() {
		// Returns the held list itself, so anything a caller adds to it skips the duplicate check
		// of adduserPermission.
		return userPermissions;
	}

	/** Adds a permission key once. */
	public void adduserPermission(String permission) {
		// Null is skipped and equal keys are kept once, compared case-sensitively: adding read,
		// read, null, Read leaves [read, Read].
		if (permission != null && !this.userPermissions.contains(permission)) {
			this.userPermissions.add(permission);
		}
	}
}
