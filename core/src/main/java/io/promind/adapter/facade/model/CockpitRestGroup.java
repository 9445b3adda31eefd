package io.promind.adapter.facade.model;

/**
 * A group a client can filter or sort entries by (its id, title and sort order).
 */
public class CockpitRestGroup extends CockpitRestDefault {

	private static final long serialVersionUID = 1L;
}
