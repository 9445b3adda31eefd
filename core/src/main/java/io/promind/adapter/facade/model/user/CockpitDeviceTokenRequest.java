package io.promind.adapter.facade.model.user;

import java.io.Serializable;

/**
 * A device's request to register its push token, naming the token it replaces (if any).
 */
public class CockpitDeviceTokenRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String previousToken;
	private String currentToken;
	private CockpitDeviceType deviceType;
	private String deviceName;

	public String getPreviousToken() {
		return previousToken;
	}

	public String getCurrentToken() {
		return currentToken;
	}

	public CockpitDeviceType getDeviceType() {
		return deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
