package io.promind.adapter.facade.model.searchresult;

/**
 * How the client lays out a result: a plain list, a compact list, a tree, a Gantt chart, a Kanban board or a catalogue (products with their stock).
 */
public enum CockpitResultsLayout {
	LIST, COMPACTLIST, TREELIST, GANTT, KANBAN, CATALOGUE;
}
