/*
 * Declares a metric's default definition, calculation interval and number format. The definition
 * getter returns the concrete domain class while its setter takes the facade interface, and the
 * other two accessors use their facade types in both directions.
 */
package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metric;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricdefinition.IKPI_MetricDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_numberformat.KPI_NumberFormat;

/**
 * A metric (key figure): its default definition, how often it is calculated and how its values are formatted.
 */
public interface IKPI_Metric extends IBASE_Object {

	KPI_MetricDefinition getDefaultDefinition();

	void setDefaultDefinition(IKPI_MetricDefinition defaultDefinition);

	/**
	 * The interval is a DTX_updateinterval from the data exchange facade.
	 */
	DTX_updateinterval getCalculationInterval();

	void setCalculationInterval(DTX_updateinterval calculationInterval);

	/**
	 * Formatting is held as a KPI_NumberFormat value, kept apart from the definition.
	 */
	KPI_NumberFormat getNumberFormat();

	void setNumberFormat(KPI_NumberFormat numberFormat);
}
