package com.welvoza.server.core.api.service.model;

import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages a form's submission produced, turned into the actions that show them to the user.
 */
public class CockpitFormLogEntry {

	private final List<CockpitFormAction> formActions = new ArrayList<>();

	/** Adds an error message, shown as a notification in the error style. */
	public void addError(String message) {
		formActions.add(CockpitFormActionHelper.notify(message, "error"));
	}

	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}
}
