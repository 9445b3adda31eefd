package io.promind.adapter.facade.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The data stored in a data container as JSON: named values (e.g. the variables of a process).
 */
public class CockpitDataContainerDump implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> data;

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
