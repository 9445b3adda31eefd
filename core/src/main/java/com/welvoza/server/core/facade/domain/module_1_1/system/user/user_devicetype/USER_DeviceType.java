package com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetype;

/**
 * The kind of device a push token (USER_DeviceToken) belongs to.
 */
public enum USER_DeviceType {
	ANDROID, IOS, WEB
}
