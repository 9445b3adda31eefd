package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metric;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a metric, as the adapter converter fills it.
 */
public class KPIMetricImpl extends BASEObjectMLImpl implements IKPIMetric {

	private static final long serialVersionUID = 1L;


	@Override
	public String getDescriptionMLString() {
		return getDescriptionMLString_de() != null && !getDescriptionMLString_de().isEmpty() ? getDescriptionMLString_de() : getDescriptionMLString_en();
	}
}
