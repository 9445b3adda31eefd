/*
 * Persists a metric as an entity with one lazily loaded default KPI_MetricDefinition and two enum
 * settings, each stored by constant name. The setters take interface types and narrow them to the
 * concrete entity classes, so the JPA mapping always refers to the entity type.
 */
package com.welvoza.server.core.domain.module_1_1.kpi.kpi_metric;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metric.IKPI_Metric;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricdefinition.IKPI_MetricDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_numberformat.KPI_NumberFormat;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A metric (key figure): its default definition, how often it is calculated and how its values are formatted.
 */
@Entity
public class KPI_Metric extends BASE_Object implements IKPI_Metric {

	private static final long serialVersionUID = 1L;

	/**
	 * Loaded lazily: the definition is fetched on first access, so reading it after the
	 * persistence context has closed may fail, depending on the provider.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricDefinition defaultDefinition;

	/**
	 * Stored by constant name, not position. Renaming a constant leaves existing rows unreadable,
	 * while reordering constants is harmless; the same holds for numberFormat.
	 */
	@Enumerated(EnumType.STRING)
	private DTX_updateinterval calculationInterval;

	@Enumerated(EnumType.STRING)
	private KPI_NumberFormat numberFormat;

	public KPI_Metric() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_Metric(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public KPI_MetricDefinition getDefaultDefinition() {
		return defaultDefinition;
	}

	@Override
	public void setDefaultDefinition(IKPI_MetricDefinition defaultDefinition) {
		// The argument must be a KPI_MetricDefinition or null. Any other implementation of
		// IKPI_MetricDefinition throws ClassCastException here.
		this.defaultDefinition = (KPI_MetricDefinition) defaultDefinition;
	}

	@Override
	public DTX_updateinterval getCalculationInterval() {
		return calculationInterval;
	}

	@Override
	public void setCalculationInterval(DTX_updateinterval calculationInterval) {
		this.calculationInterval = calculationInterval;
	}

	@Override
	public KPI_NumberFormat getNumberFormat() {
		return numberFormat;
	}

	@Override
	public void setNumberFormat(KPI_NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}
}
