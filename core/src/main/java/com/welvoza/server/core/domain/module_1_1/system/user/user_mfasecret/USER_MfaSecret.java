/*
 * JPA entity holding one second-factor secret of a login, together with its type and a disabled
 * flag. The link to the login is mapped twice onto for_user_id: forUser is the writable
 * association and forUserId is a read-only copy of the key. setForUser keeps the two in step in
 * memory, so callers can read the id without touching the lazy login.
 */
package com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecret.IUSER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * A second-factor secret of a login (e.g. a one-time password), valid until its validuntil unless
 * disabled. The login's id is readable as forUserId as well (the same column, read only).
 */
@Entity
public class USER_MfaSecret extends BASE_Object implements IUSER_MfaSecret {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "for_user_id")
	private USER_Login forUser;

	/**
	 * Not insertable or updatable, so only forUser writes for_user_id and the two mappings of one
	 * column do not compete. The value is read from the database on load and set by setForUser in
	 * between.
	 */
	@Column(name = "for_user_id", insertable = false, updatable = false)
	private String forUserId;

	@Enumerated(EnumType.STRING)
	private USER_MfaSecretType secretType;

	private String secret;

	private Boolean secretDisabled;

	public USER_MfaSecret() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USER_MfaSecret(boolean initDefaults) {
		super(initDefaults);
		if (initDefaults) {
			// Only a defaulted instance starts out enabled; the empty instance leaves the flag
			// null.
			this.secretDisabled = Boolean.FALSE;
		}
	}

	@Override
	public USER_Login getForUser() {
		return forUser;
	}

	@Override
	public void setForUser(IUSER_Login forUser) {
		// The cast needs a USER_Login, so another IUSER_Login implementation throws
		// ClassCastException. Null passes and clears both fields.
		this.forUser = (USER_Login) forUser;
		// Without this line getForUserId would keep returning the previous login's id until the
		// entity is reloaded.
		this.forUserId = forUser != null ? forUser.getId() : null;
	}

	@Override
	public String getForUserId() {
		return forUserId;
	}

	@Override
	public USER_MfaSecretType getSecretType() {
		return secretType;
	}

	@Override
	public void setSecretType(USER_MfaSecretType secretType) {
		this.secretType = secretType;
	}

	@Override
	public String getSecret() {
		return secret;
	}

	@Override
	public void setSecret(String secret) {
		this.secret = secret;
	}

	@Override
	public Boolean getSecretDisabled() {
		return secretDisabled;
	}

	@Override
	public void setSecretDisabled(Boolean secretDisabled) {
		this.secretDisabled = secretDisabled;
	}
}
