package io.promind.adapter.facade.model.searchresult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A result made of groups of entries.
 */
public class CockpitResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CockpitResultGroup> results = new ArrayList<>();

	public List<CockpitResultGroup> getResults() {
		return results;
	}

	public void addResults(CockpitResultGroup group) {
		results.add(group);
	}
}
