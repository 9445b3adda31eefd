package io.promind.adapter.facade.model.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Why an access was granted or refused, one line per bean or rule that was asked.
 */
public class CockpitObjectAccessDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> details = new ArrayList<>();

	public List<String> getDetails() {
		return details;
	}

	public void addDetail(String detail) {
		details.add(detail);
	}
}
