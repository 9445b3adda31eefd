package com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensorassignment;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOG_Sensor;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;

/**
 * A sensor assigned to an object, with the chart type its values are shown in (else the sensor's default).
 */
public interface IAUDITLOG_SensorAssignment extends IBASE_Object {

	AUDITLOG_Sensor getSensor();

	void setSensor(IAUDITLOG_Sensor sensor);

	KPI_ChartType getChartType();

	void setChartType(KPI_ChartType chartType);
}
