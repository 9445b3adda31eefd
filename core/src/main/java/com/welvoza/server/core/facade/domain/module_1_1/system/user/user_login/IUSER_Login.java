package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login;

import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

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
}
