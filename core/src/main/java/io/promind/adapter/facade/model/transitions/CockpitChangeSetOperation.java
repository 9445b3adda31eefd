package io.promind.adapter.facade.model.transitions;

/**
 * What a change set entry asks for: create, update or delete an object, link or unlink two objects, or list
 * where an object may be created.
 */
public enum CockpitChangeSetOperation {
	create, update, delete, createLink, removeLink, getAllowedCreationTargets, getAllowedTransitions;
}
