package io.promind.adapter.facade.model.searchresult;

/**
 * How the client lays out a result: a plain list, a compact list, a tree, a Gantt chart, a Kanban board, a catalogue (products with their stock), a calendar, tiles, or none (an API client).
 */
public enum CockpitResultsLayout {
	LIST, COMPACTLIST, TREELIST, GANTT, KANBAN, CATALOGUE, API, TIMELINE, DATATABLE, CALENDAR, NONE, TILE;
}
