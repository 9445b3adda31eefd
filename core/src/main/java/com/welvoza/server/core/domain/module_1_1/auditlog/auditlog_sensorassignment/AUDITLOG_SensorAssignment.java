package com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensorassignment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensorassignment.IAUDITLOG_SensorAssignment;
import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOG_Sensor;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A sensor assigned to an object, with the chart type its values are shown in (else the sensor's default).
 */
@Entity
public class AUDITLOG_SensorAssignment extends BASE_Object implements IAUDITLOG_SensorAssignment {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private AUDITLOG_Sensor sensor;

	@Enumerated(EnumType.STRING)
	private KPI_ChartType chartType;

	public AUDITLOG_SensorAssignment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public AUDITLOG_SensorAssignment(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public AUDITLOG_Sensor getSensor() {
		return sensor;
	}

	@Override
	public void setSensor(IAUDITLOG_Sensor sensor) {
		this.sensor = (AUDITLOG_Sensor) sensor;
	}

	@Override
	public KPI_ChartType getChartType() {
		return chartType;
	}

	@Override
	public void setChartType(KPI_ChartType chartType) {
		this.chartType = chartType;
	}
}
