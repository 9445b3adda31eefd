package com.welvoza.apps.governance.model;

/**
 * A message shown on a tree map element: severity (info, warn, ...), icon and text.
 */
public class TreeMapMessage {

	private String severity;
	private String icon;
	private String message;

	public TreeMapMessage(String severity, String icon, String message) {
		this.severity = severity;
		this.icon = icon;
		this.message = message;
	}

	public String getSeverity() {
		return severity;
	}

	public String getIcon() {
		return icon;
	}

	public String getMessage() {
		return message;
	}

}
