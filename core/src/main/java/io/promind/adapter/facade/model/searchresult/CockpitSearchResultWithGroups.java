package io.promind.adapter.facade.model.searchresult;

import io.promind.adapter.facade.model.forms.CockpitForm;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a search: the result groups, plus the forms the client may offer with them (e.g. to create
 * objects of the listed kind).
 */
public class CockpitSearchResultWithGroups extends CockpitResult {

	private static final long serialVersionUID = 1L;

	private List<CockpitForm> forms;

	/**
	 * Adds all groups of another answer, e.g. of one search provider.
	 */
	public void addResults(List<CockpitResultGroup> groups) {
		if (groups != null) {
			getResults().addAll(groups);
		}
	}

	public List<CockpitForm> getForms() {
		return forms;
	}

	public void addForm(CockpitForm form) {
		if (forms == null) {
			forms = new ArrayList<>();
		}
		forms.add(form);
	}
}
