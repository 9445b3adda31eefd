package io.promind.adapter.facade.model.metrics;

import java.io.Serializable;

/**
 * The value of one metric, as the metric calculation services answer it.
 */
public class CockpitKpiValue implements Serializable {

	private static final long serialVersionUID = 1L;
}
