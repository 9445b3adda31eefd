package io.promind.communication.facade.search;

import java.io.Serializable;

/**
 * A kind of search an app offers (e.g. the processes started by me): its identifier and name.
 */
public class CockpitSearchType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemIdentifier;

	private String name;

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
