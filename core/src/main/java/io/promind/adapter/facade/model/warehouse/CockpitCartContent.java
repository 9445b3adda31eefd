package io.promind.adapter.facade.model.warehouse;

import java.util.ArrayList;

/**
 * The entries of a shop cart, as the cart's JSON array holds them.
 */
public class CockpitCartContent extends ArrayList<CockpitCartEntry> {

	private static final long serialVersionUID = 1L;
}
