/*
 * JPA entity recording one login's link to an account at an external sign-in provider, in two
 * phases. While the link is requested it carries the session id of the request, a pending flag and
 * optionally the signup token used. Once confirmed it carries the approval time, the provider's
 * remote id and the person data it returned. The named query pendingByState finds the pending
 * links whose requestSessionId equals a given state, newest creation first, so a caller taking the
 * first result gets the latest request. setSecclientdomainId lets a client domain be set from its
 * id alone.
 */
package com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal;

import com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupToken;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_signuptoken.IORGANIZATION_SignupToken;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternal.IUSER_LoginExternal;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternaprovider.USER_LoginExternaProvider;

import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A link of a login to its account at an outside sign-in provider: requested (pending, by the state of the request) until the provider confirms it, then carrying the remote id and the name and email the provider gave.
 */
@javax.persistence.NamedQuery(name = "user_LoginExternal.pendingByState", query = "SELECT l FROM USER_LoginExternal l WHERE l.requestSessionId = :state AND l.requestPending = TRUE ORDER BY l.objcreation DESC")
@Entity
public class USER_LoginExternal extends BASE_Object implements IUSER_LoginExternal {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as the constant's name rather than its position, so reordering the enum keeps stored
	 * rows valid but renaming a constant does not.
	 */
	@Enumerated(EnumType.STRING)
	private USER_LoginExternaProvider externalProvider;

	@ManyToOne(fetch = FetchType.LAZY)
	private USER_Login forUser;

	/**
	 * This is the value pendingByState compares with its :state parameter.
	 */
	private String requestSessionId;

	/**
	 * A Boolean, so it can be null. pendingByState matches only TRUE, so a link whose flag is null
	 * or FALSE is never found by that query.
	 */
	private Boolean requestPending;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_SignupToken requestWithSignupToken;

	/**
	 * TIMESTAMP keeps both date and time of the approval.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date requestApprovedAt;

	private String remoteId;

	private String firstname;

	private String surname;

	private String displayname;

	private String emailaddress;

	public USER_LoginExternal() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USER_LoginExternal(boolean initDefaults) {
		// Any defaults come from BASE_Object; this class adds none of its own.
		super(initDefaults);
	}

	@Override
	public USER_LoginExternaProvider getExternalProvider() {
		return externalProvider;
	}

	@Override
	public void setExternalProvider(USER_LoginExternaProvider externalProvider) {
		this.externalProvider = externalProvider;
	}

	@Override
	public USER_Login getForUser() {
		return forUser;
	}

	@Override
	public void setForUser(IUSER_Login forUser) {
		// The cast needs the concrete USER_Login, so another IUSER_Login implementation throws
		// ClassCastException. Null passes the cast and clears the link.
		this.forUser = (USER_Login) forUser;
	}

	@Override
	public String getRequestSessionId() {
		return requestSessionId;
	}

	@Override
	public void setRequestSessionId(String requestSessionId) {
		this.requestSessionId = requestSessionId;
	}

	@Override
	public Boolean getRequestPending() {
		return requestPending;
	}

	@Override
	public void setRequestPending(Boolean requestPending) {
		this.requestPending = requestPending;
	}

	@Override
	public ORGANIZATION_SignupToken getRequestWithSignupToken() {
		return requestWithSignupToken;
	}

	@Override
	public void setRequestWithSignupToken(IORGANIZATION_SignupToken requestWithSignupToken) {
		// Same cast rule as setForUser: only an ORGANIZATION_SignupToken or null is accepted.
		this.requestWithSignupToken = (ORGANIZATION_SignupToken) requestWithSignupToken;
	}

	@Override
	public Date getRequestApprovedAt() {
		return requestApprovedAt;
	}

	@Override
	public void setRequestApprovedAt(Date requestApprovedAt) {
		this.requestApprovedAt = requestApprovedAt;
	}

	@Override
	public String getRemoteId() {
		return remoteId;
	}

	@Override
	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	@Override
	public String getFirstname() {
		return firstname;
	}

	@Override
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	@Override
	public String getSurname() {
		return surname;
	}

	@Override
	public void setSurname(String surname) {
		this.surname = surname;
	}

	@Override
	public String getDisplayname() {
		return displayname;
	}

	@Override
	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	@Override
	public String getEmailaddress() {
		return emailaddress;
	}

	@Override
	public void setEmailaddress(String emailaddress) {
		this.emailaddress = emailaddress;
	}

	/** Puts the link into the client domain with this id (none for null). */
	public void setSecclientdomainId(String secclientdomainId) {
		// Null clears the domain outright, without asking the EntityManager.
		if (secclientdomainId == null) {
			setSecclientdomain(null);
		} else if (!secclientdomainId.equals(getSecclientdomainId())) {
			// Reached only when the id differs from the current one, so setting the same id again
			// costs no lookup. getReference returns a reference for the id without reading the row
			// here. The EntityManager is fetched from the application context on each call.
			setSecclientdomain(com.welvoza.server.core.utils.AppContext.getBean(javax.persistence.EntityManager.class)
					.getReference(com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain.class, secclientdomainId));
		}
	}
}
