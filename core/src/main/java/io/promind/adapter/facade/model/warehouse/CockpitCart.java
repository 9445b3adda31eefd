package io.promind.adapter.facade.model.warehouse;

import java.io.Serializable;

/**
 * A shop cart as handed back after processing: its entries with their states.
 */
public class CockpitCart implements Serializable {

	private static final long serialVersionUID = 1L;

	private CockpitCartContent items;

	public CockpitCartContent getItems() {
		return items;
	}

	public void setItems(CockpitCartContent items) {
		this.items = items;
	}
}
