package io.promind.adapter.facade.model.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An interactive spot of a media item (e.g. a marker on a map), with the navigation entries it leads to.
 */
public class InteractiveMediaAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private List<NavigationTreeEntry> navigate = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<NavigationTreeEntry> getNavigate() {
		return navigate;
	}

	public void addNavigate(NavigationTreeEntry entry) {
		navigate.add(entry);
	}

	/** The actions offered on the element (e.g. start the called process, open its profile). */
	private List<io.promind.adapter.facade.model.forms.CockpitFormAction> formActions;

	public List<io.promind.adapter.facade.model.forms.CockpitFormAction> getFormActions() {
		return formActions;
	}

	public void addFormAction(io.promind.adapter.facade.model.forms.CockpitFormAction formAction) {
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(formAction);
	}
}
