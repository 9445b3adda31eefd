package io.promind.communication.facade.data;

import java.util.List;

/**
 * A filter the client offers on a result: the field it filters on (item identifier, e.g. customFields.linkType),
 * a title and the values to choose from (children).
 */
public interface ICockpitResultFilterGroup extends ICockpitResultGroup {

	List<ICockpitResultGroup> getChildren();

	void setChildren(List<ICockpitResultGroup> children);

	/** Adds a value to choose from after the others. */
	default void addChild(ICockpitResultGroup child) {
		if (getChildren() == null) {
			setChildren(new java.util.ArrayList<>());
		}
		getChildren().add(child);
	}
}
