package io.promind.adapter.facade.model.transitions;

/**
 * What a change-set entry's value does to a reference field: link the object it names, or remove
 * that link.
 */
public enum CockpitChangeSetDataEntryOperation {
	createLink,
	removeLink;
}
