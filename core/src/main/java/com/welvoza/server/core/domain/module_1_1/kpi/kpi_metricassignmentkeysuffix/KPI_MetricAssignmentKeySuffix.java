package com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.IKPI_MetricAssignmentKeySuffix;

import javax.persistence.Entity;

/**
 * A key suffix (e.g. a region) that metric values are computed and stored for separately.
 */
@Entity
public class KPI_MetricAssignmentKeySuffix extends BASE_Object implements IKPI_MetricAssignmentKeySuffix {

	private static final long serialVersionUID = 1L;


	public KPI_MetricAssignmentKeySuffix() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_MetricAssignmentKeySuffix(boolean initDefaults) {
		super(initDefaults);
	}

}
