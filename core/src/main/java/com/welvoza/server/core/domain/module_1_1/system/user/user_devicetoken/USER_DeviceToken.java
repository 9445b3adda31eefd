/*
 * Persistent push token for one device of a login: the login it belongs to, the token string, the
 * device type and a device name. The accessors only read and write fields, apart from one cast in
 * setForUser.
 */
package com.welvoza.server.core.domain.module_1_1.system.user.user_devicetoken;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetoken.IUSER_DeviceToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;

import javax.persistence.Entity;

/**
 * A push token of a device of a login; valid while it has no validuntil.
 */
@Entity
public class USER_DeviceToken extends BASE_Object implements IUSER_DeviceToken {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy many-to-one, so the login is loaded on first access, which normally needs an open
	 * persistence context.
	 */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private USER_Login forUser;

	private String token;

	/**
	 * Stored by constant name, so renaming a USER_DeviceType constant leaves existing rows with a
	 * name that no longer maps.
	 */
	@javax.persistence.Enumerated(javax.persistence.EnumType.STRING)
	private com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetype.USER_DeviceType deviceType;

	private String deviceName;

	public USER_DeviceToken() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public USER_DeviceToken(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public USER_Login getForUser() {
		return forUser;
	}

	/**
	 * Accepts the facade interface but casts to USER_Login: null passes through unchanged, while
	 * any other IUSER_Login implementation throws ClassCastException.
	 */
	@Override
	public void setForUser(IUSER_Login forUser) {
		this.forUser = (USER_Login) forUser;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetype.USER_DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public void setDeviceType(com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetype.USER_DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
