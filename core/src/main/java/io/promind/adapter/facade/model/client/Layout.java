package io.promind.adapter.facade.model.client;

/**
 * A layout the client can show a result entry in.
 */
public enum Layout {
	image_title_3_1_card, defaultKanbanCard, serviceEventCard, standard, taskCard, defaultListEntry, article;
}
