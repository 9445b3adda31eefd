package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_calculationresultentry;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a stored metric value, as the adapter converter fills it.
 */
public class KPICalculationResultEntryImpl extends BASEObjectMLImpl implements IKPICalculationResultEntry {

	private static final long serialVersionUID = 1L;

	private String calcData;

	public String getCalcData() {
		return calcData;
	}

	public void setCalcData(String calcData) {
		this.calcData = calcData;
	}
}
