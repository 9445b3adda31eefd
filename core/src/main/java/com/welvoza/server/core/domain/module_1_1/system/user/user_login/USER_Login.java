package com.welvoza.server.core.domain.module_1_1.system.user.user_login;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A user's login: user name, password hash, display name, default client domain and the
 * comma-separated role names.
 */
@Entity
public class USER_Login extends BASE_Object implements IUSER_Login {

	private static final long serialVersionUID = 1L;

	private String username;

	private String password;

	private String displayName;

	@ManyToOne(fetch = FetchType.LAZY)
	private CLIENT_Domain defaultClientDomain;

	@Column(length = 2000)
	private String userroles;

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
}
