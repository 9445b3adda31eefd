package com.welvoza.server.core.facade.search;

/**
 * The base of the query providers; the layout a search asks for and the tree of results grouped by
 * one attribute come from the converter base.
 */
public abstract class CockpitSearchServiceBase extends CockpitEntityConverterBase {

	private static final long serialVersionUID = 1L;
}
