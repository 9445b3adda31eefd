package io.promind.adapter.facade.model.searchresult;

/**
 * How much of an object a result entry carries: the default fields, those plus related objects and actions,
 * the actions (intents) only, the data alone (as an API answers it), just a pointer to the object, or an entry placed on a calendar.
 */
public enum CockpitResultFormat {
	DEFAULT, DEFAULTWITHRELATED, INTENT, OBJECTPOINTER, CALENDAR, LIST, LISTWITHINTENTS, CONTACTS, DATA, TASKS, PROGRESSLIST, OVERLAY, NONE, FULL;
}
