package io.promind.adapter.facade.model.user;

/**
 * The kind of device a push token is registered for (same constant names as USER_DeviceType).
 */
public enum CockpitDeviceType {
	ANDROID, IOS, WEB
}
