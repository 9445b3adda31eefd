package com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricdefinition.IKPI_MetricDefinition;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold.KPI_Threshold;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;

/**
 * The definition of how a metric is judged: its thresholds.
 */
@Entity
public class KPI_MetricDefinition extends BASE_Object implements IKPI_MetricDefinition {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	private List<KPI_Threshold> thresholds = new ArrayList<>();

	public KPI_MetricDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_MetricDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<KPI_Threshold> getThresholds() {
		return thresholds;
	}

	@Override
	public void setThresholds(List<KPI_Threshold> thresholds) {
		this.thresholds = thresholds;
	}
}
