package com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensor;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A sensor whose measured values are logged (e.g. one a worker reports as capability).
 */
public interface IAUDITLOG_Sensor extends IBASE_Object {

	KPI_ChartType getDefaultChartType();

	void setDefaultChartType(KPI_ChartType defaultChartType);
}
