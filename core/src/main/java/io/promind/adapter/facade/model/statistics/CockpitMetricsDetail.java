package io.promind.adapter.facade.model.statistics;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The figures measured for one object (e.g. an execution of a process), by name.
 */
public class CockpitMetricsDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> metrics = new LinkedHashMap<>();

	public Map<String, Object> getMetrics() {
		return metrics;
	}
}
