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
}
