/*
 * Collects post-form actions in one final list in the order they are added, and the getter hands
 * out that same live list rather than a copy.
 */
package io.promind.communication.facade.result;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain IMapResult: collects the form actions in order.
 */
public class MapResult<T> implements IMapResult<T> {

	private final List<CockpitFormAction> postFormActions = new ArrayList<>();

	@Override
	public void addPostFormActions(CockpitFormAction action) {
		// Null actions are dropped, so the list only ever holds non-null entries.
		if (action != null) {
			postFormActions.add(action);
		}
	}

	@Override
	public List<CockpitFormAction> getPostFormActions() {
		return postFormActions;
	}
}
