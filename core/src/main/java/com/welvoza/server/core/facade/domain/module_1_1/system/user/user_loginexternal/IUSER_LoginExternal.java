package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternal;

import com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_signuptoken.IORGANIZATION_SignupToken;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternaprovider.USER_LoginExternaProvider;
import java.util.Date;

/**
 * A link of a login to its account at an outside sign-in provider: requested (pending, by the state of the request) until the provider confirms it, then carrying the remote id and the name and email the provider gave.
 */
public interface IUSER_LoginExternal extends IBASE_Object {

	USER_LoginExternaProvider getExternalProvider();

	void setExternalProvider(USER_LoginExternaProvider externalProvider);

	USER_Login getForUser();

	void setForUser(IUSER_Login forUser);

	String getRequestSessionId();

	void setRequestSessionId(String requestSessionId);

	Boolean getRequestPending();

	void setRequestPending(Boolean requestPending);

	ORGANIZATION_SignupToken getRequestWithSignupToken();

	void setRequestWithSignupToken(IORGANIZATION_SignupToken requestWithSignupToken);

	Date getRequestApprovedAt();

	void setRequestApprovedAt(Date requestApprovedAt);

	String getRemoteId();

	void setRemoteId(String remoteId);

	String getFirstname();

	void setFirstname(String firstname);

	String getSurname();

	void setSurname(String surname);

	String getDisplayname();

	void setDisplayname(String displayname);

	String getEmailaddress();

	void setEmailaddress(String emailaddress);
}
