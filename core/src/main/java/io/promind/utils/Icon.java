package io.promind.utils;

/**
 * The icons the program names in actions; getValue is the client's icon name.
 */
public enum Icon {
	KANBAN("kanban"),
	SHAREALT("share-alt"),
	BIA("bia");

	private final String value;

	Icon(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
