package com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOG_Sensor;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A sensor whose measured values are logged (e.g. one a worker reports as capability).
 */
@Entity
public class AUDITLOG_Sensor extends BASE_Object implements IAUDITLOG_Sensor {

	private static final long serialVersionUID = 1L;

	/** The chart type the sensor's values are shown in when its assignment names none. */
	@Enumerated(EnumType.STRING)
	private KPI_ChartType defaultChartType;


	public AUDITLOG_Sensor() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public AUDITLOG_Sensor(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public KPI_ChartType getDefaultChartType() {
		return defaultChartType;
	}

	@Override
	public void setDefaultChartType(KPI_ChartType defaultChartType) {
		this.defaultChartType = defaultChartType;
	}

}
