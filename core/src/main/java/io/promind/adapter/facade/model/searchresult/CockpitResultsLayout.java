package io.promind.adapter.facade.model.searchresult;

/**
 * How the client lays out a result: a plain list, a compact list or a tree.
 */
public enum CockpitResultsLayout {
	LIST, COMPACTLIST, TREELIST;
}
