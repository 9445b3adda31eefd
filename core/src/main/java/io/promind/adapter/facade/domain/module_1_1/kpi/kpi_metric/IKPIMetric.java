package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metric;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A metric as a client receives it.
 */
public interface IKPIMetric extends IBASEObjectML {

	/** The German description, or the English one when there is no German one. */
	String getDescriptionMLString();
}
