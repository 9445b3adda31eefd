package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_calculationresultentry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A stored metric value as a client receives it, with the data it was calculated from.
 */
public interface IKPICalculationResultEntry extends IBASEObjectML {

	String getCalcData();

	void setCalcData(String calcData);
}
