package com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitoken.IUSER_ApiToken;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * A token a login signs in with instead of its password (e.g. the link of a password reset), valid
 * until its validuntil.
 */
@Entity
public class USER_ApiToken extends BASE_Object implements IUSER_ApiToken {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private USER_Login forUser;

	private String loginToken;

	@Enumerated(EnumType.STRING)
	private USER_ApiTokenType loginTokenType;

	@Lob
	private String forReferers;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment forUserRole;

	public USER_ApiToken() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USER_ApiToken(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public USER_Login getForUser() {
		return forUser;
	}

	@Override
	public void setForUser(USER_Login forUser) {
		this.forUser = forUser;
	}

	@Override
	public String getLoginToken() {
		return loginToken;
	}

	@Override
	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	@Override
	public USER_ApiTokenType getLoginTokenType() {
		return loginTokenType;
	}

	@Override
	public void setLoginTokenType(USER_ApiTokenType loginTokenType) {
		this.loginTokenType = loginTokenType;
	}

	@Override
	public String getForReferers() {
		return forReferers;
	}

	@Override
	public void setForReferers(String forReferers) {
		this.forReferers = forReferers;
	}

	@Override
	public ORGANIZATION_Assignment getForUserRole() {
		return forUserRole;
	}

	@Override
	public void setForUserRole(ORGANIZATION_Assignment forUserRole) {
		this.forUserRole = forUserRole;
	}

	/** The token's secret, encrypted (SecurityHelper) for this token; the client signs in with token and secret. */
	@Lob
	private String loginTokenKey;

	/** How the login signed in when the token was issued (e.g. SSO). */
	@Enumerated(EnumType.STRING)
	private com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods loginAuthMethod;

	/** The link to the outside sign-in provider the token was issued through. */
	@ManyToOne(fetch = FetchType.LAZY)
	private com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal forLoginExternal;

	public String getLoginTokenKey() {
		return loginTokenKey;
	}

	public void setLoginTokenKey(String loginTokenKey) {
		this.loginTokenKey = loginTokenKey;
	}

	public com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods getLoginAuthMethod() {
		return loginAuthMethod;
	}

	public void setLoginAuthMethod(com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods loginAuthMethod) {
		this.loginAuthMethod = loginAuthMethod;
	}

	public com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal getForLoginExternal() {
		return forLoginExternal;
	}

	public void setForLoginExternal(com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal forLoginExternal) {
		this.forLoginExternal = forLoginExternal;
	}

	/** What the client does after signing in with the token (e.g. open a dashboard). */
	@Enumerated(EnumType.STRING)
	private com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType stepActionType;

	/** The dashboard the client opens after signing in with the token. */
	private String stepOpenDashboardId;

	/** The object (entity::id) the client opens after signing in with the token. */
	private String stepForEntityInstance;

	/** Whether the token only serves to be exchanged once by the token login; its secret does not sign in. */
	private Boolean singleUse;

	public com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType getStepActionType() {
		return stepActionType;
	}

	public void setStepActionType(com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType stepActionType) {
		this.stepActionType = stepActionType;
	}

	public String getStepOpenDashboardId() {
		return stepOpenDashboardId;
	}

	public void setStepOpenDashboardId(String stepOpenDashboardId) {
		this.stepOpenDashboardId = stepOpenDashboardId;
	}

	public String getStepForEntityInstance() {
		return stepForEntityInstance;
	}

	public void setStepForEntityInstance(String stepForEntityInstance) {
		this.stepForEntityInstance = stepForEntityInstance;
	}

	public Boolean getSingleUse() {
		return singleUse;
	}

	public void setSingleUse(Boolean singleUse) {
		this.singleUse = singleUse;
	}
}
