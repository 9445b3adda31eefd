package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetoken;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;

/**
 * A push token of a device of a login; valid while it has no validuntil.
 */
public interface IUSER_DeviceToken extends IBASE_Object {

	USER_Login getForUser();

	void setForUser(IUSER_Login forUser);

	/** The device's push token. */
	String getToken();

	void setToken(String token);

	com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetype.USER_DeviceType getDeviceType();

	void setDeviceType(com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetype.USER_DeviceType deviceType);

	String getDeviceName();

	void setDeviceName(String deviceName);
}
